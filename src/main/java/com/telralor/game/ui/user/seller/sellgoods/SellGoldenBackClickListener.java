/*
 * Click handler that acts like the system back key by calling onBackPressed() on the gold
 * fragment's host activity.
 */
package com.telralor.game.ui.user.seller.sellgoods;

import android.view.View;

class SellGoldenBackClickListener implements View.OnClickListener {
    final SellGoldenProductFragment fragment;

    SellGoldenBackClickListener(SellGoldenProductFragment fragment) { this.fragment = fragment; }

    @Override
	public void onClick(final View view) {
		this.fragment.getActivity().onBackPressed();
	}
}
