package com.telralor.game.ui.user.player;

import android.view.View;

import com.telralor.game.GameApp;

class ServerRefreshClickListener implements View.OnClickListener {
	final GameServerSelectFgt fragment;

	ServerRefreshClickListener(GameServerSelectFgt fgt) {
		fragment = fgt;
	}

	@Override
	public void onClick(View v) {
		// Logs in first when needed, then opens the role manager or the role creation.
		fragment.handleAccountAction(GameApp.getAccountManager(null).getLoginState());
	}
}
