/*
 * Click handler that acts like the system back key by calling onBackPressed() on the fragment's
 * host activity.
 */
package com.telralor.game.ui.user.seller.sellgoods;

import android.view.View;

class SellCDKeyBackClickListener implements View.OnClickListener {
    final SellCDKeyProductFragment fragment;

    SellCDKeyBackClickListener(SellCDKeyProductFragment fragment) { this.fragment = fragment; }

    @Override
	public void onClick(final View view) {
		this.fragment.getActivity().onBackPressed();
	}
}
