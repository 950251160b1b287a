/*
 * Forwards a click on the bound view to openAttrEditor of the normal item form it was built with.
 */
package com.telralor.game.ui.user.seller.sellgoods;

import android.view.View;

/**
 * Reloads the seller account when clicked.
 */
class NormalWPProductAttrClickListener implements View.OnClickListener {
	final NormalWPProductFragment fragment;
	
	NormalWPProductAttrClickListener(NormalWPProductFragment f) {
		fragment = f;
	}
	
	@Override
	public void onClick(View v) {
		fragment.openAttrEditor();
	}
}
