/*
 * Has CreateRoleFragment query roles once game data has loaded; the query runs whether or not
 * loading succeeded, because the loaded flag is ignored.
 */
package com.telralor.game.ui.user.player;

import com.telralor.game.home.catalog.HomeDataManager;

class CreateRoleCallback implements HomeDataManager.LoadCallback {
    final CreateRoleFragment fragment;

    CreateRoleCallback(CreateRoleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean isActive() {
        return this.fragment.isActive();
    }

    @Override
    public void onGameLoaded(String gameName, boolean loaded) {
        this.fragment.queryRoles();
    }
}
