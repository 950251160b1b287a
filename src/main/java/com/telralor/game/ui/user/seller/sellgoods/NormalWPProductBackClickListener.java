/*
 * Handles a click by asking the host activity of NormalWPProductFragment to perform its back
 * navigation, as a back key press would.
 */
package com.telralor.game.ui.user.seller.sellgoods;

import android.view.View;

class NormalWPProductBackClickListener implements View.OnClickListener {
	final NormalWPProductFragment fragment;

	NormalWPProductBackClickListener(NormalWPProductFragment f) {
		fragment = f;
	}

	@Override
	public void onClick(View v) {
		fragment.getActivity().onBackPressed();
	}
}
