/*
 * Runs after the logout request returns. Ignoring the result code and message, it sends a new
 * login with the manager's stored account id and password and reports to the callback that was
 * given to logout.
 */
package com.telralor.game.e.login;

import com.telralor.game.e.login.UiCallbacks.LoginResultCallback;
import com.telralor.game.core.net.ApiConfig;

class LogoutCallback implements ApiConfig.ApiResultCallback {
    final LoginManager manager;
    final LoginResultCallback callback;

    LogoutCallback(LoginManager manager, LoginResultCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onResult(int resultCode, String msg) {
        this.manager.new LoginRequest().send(this.manager.loginInfo.getAccountId(), this.manager.loginInfo.getPassword(), this.callback);
    }
}
