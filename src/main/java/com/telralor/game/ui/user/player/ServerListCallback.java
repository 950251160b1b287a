/*
 * Receives the server-list reply for GameServerSelectFgt. Once the fragment is no longer active it
 * does nothing; success binds the region and server inputs through roleLoader, and failure shows a
 * toast.
 */
package com.telralor.game.ui.user.player;

import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.logic.http.HttpListener;
import com.telralor.game.wow.R;

class ServerListCallback implements HttpListener {
	final GameServerSelectFgt fragment;

	ServerListCallback(GameServerSelectFgt fgt) {
		fragment = fgt;
	}

	@Override
	public boolean isActive() {
		return fragment.isActive();
	}

	@Override
	public void onResult(Object rc, boolean isSucc) {
		if (!fragment.isActive()) {
			return;
		}

		if (isSucc == true) {
			fragment.roleLoader.bindInputs(fragment.rootView, R.id.role_game_region, R.id.role_game_server);
		} else {
			ToastUtil.show(fragment.getActivity(), "无法获取服务器列表!");
		}
		// Runs after either outcome.
		fragment.restoreSelection();

	}

}
