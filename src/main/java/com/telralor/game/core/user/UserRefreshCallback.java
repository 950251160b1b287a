/*
 * Turns a user-info refresh status into a log-in result, passing the manager's live user info on
 * success or the message on failure.
 */
package com.telralor.game.core.user;

import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.e.login.UiCallbacks;

/**
 * Reports a user-info refresh to a log-in result callback: code 1 with the user info when it
 * worked.
 */
class UserRefreshCallback implements ApiConfig.ApiResultCallback {
    final AccountManager manager;
    final UiCallbacks.LoginResultCallback callback;

    UserRefreshCallback(AccountManager manager, UiCallbacks.LoginResultCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onResult(int status, String msg) {
        if (status == 1) {
            callback.onLoginResult(1, manager.getUserInfo(), null);
        } else {
            callback.onLoginResult(status, null, msg);
        }
    }
}
