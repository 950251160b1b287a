/*
 * Continues a successful login after the user-info refresh. Whatever the refresh result, it asks
 * the original LoginRequest to register for the auth event.
 */
package com.telralor.game.e.login;

import com.telralor.game.core.net.ApiConfig;

class RefreshCallback implements ApiConfig.ApiResultCallback {
    final LoginResponseHandler handler;

    RefreshCallback(LoginResponseHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onResult(int resultCode, String msg) {
        this.handler.request.requestAuthToken();
    }
}
