/*
 * Reloads the fragment's roles once game data has loaded, whether or not loading succeeded;
 * liveness comes from the fragment.
 */
package com.telralor.game.ui.user.player;

import com.telralor.game.home.catalog.HomeDataManager;

class ServerSelectCallback implements HomeDataManager.LoadCallback {
	final GameServerSelectFgt fragment;

	ServerSelectCallback(GameServerSelectFgt f) {
		fragment = f;
	}

	@Override
	public boolean isActive() {
		return fragment.isActive();
	}

	@Override
	public void onGameLoaded(String gameID, boolean success) {
		fragment.loadRoles();
	}

}
