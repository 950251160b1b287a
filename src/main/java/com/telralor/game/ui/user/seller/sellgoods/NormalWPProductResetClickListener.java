/*
 * Clears the pictures chosen in NormalWPProductFragment when the attached view is clicked, through
 * its clearPictures method.
 */
package com.telralor.game.ui.user.seller.sellgoods;

import android.view.View;

class NormalWPProductResetClickListener implements View.OnClickListener {
	final NormalWPProductFragment fragment;

	NormalWPProductResetClickListener(NormalWPProductFragment f) {
		fragment = f;
	}

	@Override
	public void onClick(View v) {
		fragment.clearPictures();
	}
}
