/*
 * Runs NormalWPProductFragment's submit step when the attached button is clicked; the listener
 * holds no state beyond its fragment reference.
 */
package com.telralor.game.ui.user.seller.sellgoods;

import android.view.View;

class NormalWPProductNextClickListener implements View.OnClickListener {
	final NormalWPProductFragment fragment;

	NormalWPProductNextClickListener(NormalWPProductFragment f) {
		fragment = f;
	}

	@Override
	public void onClick(View v) {
		fragment.submit();
	}

}
