/*
 * Opens the input helper when the attached view is clicked, leaving all the work to
 * NormalWPProductFragment.openInputHelper.
 */
package com.telralor.game.ui.user.seller.sellgoods;

import android.view.View;

class NormalWPProductInputHelpClickListener implements View.OnClickListener {
	final NormalWPProductFragment fragment;

	NormalWPProductInputHelpClickListener(NormalWPProductFragment f) {
		fragment = f;
	}

	@Override
	public void onClick(View v) {
		fragment.openInputHelper();
	}
}
