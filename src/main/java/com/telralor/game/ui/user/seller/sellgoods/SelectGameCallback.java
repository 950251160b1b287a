/*
 * Callback of the game limit cache: canRun reports whether the picker fragment is still active,
 * and run ends the picker's loading state.
 */
package com.telralor.game.ui.user.seller.sellgoods;

import com.telralor.game.e.seller.GameLimitCache;

/**
 * Ends the loading state of the game picker once the game limits are loaded.
 */
class SelectGameCallback implements GameLimitCache.LimitCallback {
    final SelectGameForProductFragment fragment;

    SelectGameCallback(SelectGameForProductFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean canRun() {
        return fragment.isActive();
    }

    @Override
    public void run() {
        fragment.showLoading(false, false);
    }
}
