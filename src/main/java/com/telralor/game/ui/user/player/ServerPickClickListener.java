/*
 * Forwards a tap to the fragment's confirmSelection; the clicked view is not used.
 */
package com.telralor.game.ui.user.player;

import android.view.View;

class ServerPickClickListener implements View.OnClickListener {
	final GameServerSelectFgt fragment;

	ServerPickClickListener(GameServerSelectFgt fgt) {
		fragment = fgt;
	}

	@Override
	public void onClick(View arg0) {
		fragment.confirmSelection();
	}

}
