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
		// Reselects the server for the current account, passing null as the context.
		fragment.selectServer(GameApp.getAccountManager(null).getCurrent());
	}
}
