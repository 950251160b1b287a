/*
 * Click handler that passes any click on its view to the CD-key fragment's submit() method.
 */
package com.telralor.game.ui.user.seller.sellgoods;

import android.view.View;

class SellCDKeySubmitClickListener implements View.OnClickListener {
    final SellCDKeyProductFragment fragment;

    SellCDKeySubmitClickListener(SellCDKeyProductFragment fragment) { this.fragment = fragment; }

    @Override
	public void onClick(final View view) {
		this.fragment.submit();
	}
}
