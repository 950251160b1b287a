package com.telralor.game.ui.user.player;

import com.telralor.game.home.catalog.HomeDataManager;

/**
 * Opens the order once its game data has been loaded.
 */
class OrderListItemCallback implements HomeDataManager.LoadCallback {
    final PlayerOrderListFgt fragment;
    final OrderInfo order;
    final boolean refresh;

    OrderListItemCallback(PlayerOrderListFgt fragment, OrderInfo order, boolean refresh) {
        this.fragment = fragment;
        this.order = order;
        this.refresh = refresh;
    }

    /**
     * Returns whether the fragment can still update its UI.
     */
    @Override
    public boolean isActive() {
        // The fragment's alive state is returned as is.
        return fragment.isActive();
    }

    @Override
    public void onGameLoaded(String gameKey, boolean success) {
        // The order opens even when loading the game failed.
        fragment.openOrderByType(order, refresh);
    }
}
