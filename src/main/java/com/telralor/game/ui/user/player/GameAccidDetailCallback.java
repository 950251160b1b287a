package com.telralor.game.ui.user.player;

import com.telralor.game.core.net.ApiConfig;

/**
 * Shows the buyer account data when the fragment's UI is still active.
 */
class GameAccidDetailCallback implements ApiConfig.ApiCallback {
    final GameAccidDetailFgt fragment;

    GameAccidDetailCallback(GameAccidDetailFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String data) {
        if (this.fragment.isActive()) {
            this.fragment.showBuyerAccount(data);
        }
    }

    @Override
    public void onFailure(int code, String msg) {
        // Errors get no feedback but end the loading (isActive); its result is not used.
        this.fragment.isActive();
    }
}
