/*
 * Starts image picking in NormalWPProductFragment, handing the picker the fragment's current
 * picUris as they stand at click time.
 */
package com.telralor.game.ui.user.seller.sellgoods;

import android.view.View;

class NormalWPProductSelectClickListener implements View.OnClickListener {
	final NormalWPProductFragment fragment;

	NormalWPProductSelectClickListener(NormalWPProductFragment f) {
		fragment = f;
	}

	@Override
	public void onClick(View v) {
		fragment.pickImages(fragment.picUris);
	}
}
