/*
 * Result callback for requests whose outcome is discarded: onResult does nothing for any result
 * code or message.
 */
package com.telralor.game.ui.user.player;

import com.telralor.game.core.net.ApiConfig;

/**
 * Request result callback that ignores the result.
 */
class EmptyResponseListener implements ApiConfig.ApiResultCallback {
    final PlayerOrderDetailFgt fragment;

    EmptyResponseListener(PlayerOrderDetailFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(int result, String errno_msg) {
    }
}
