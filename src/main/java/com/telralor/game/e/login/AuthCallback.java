/*
 * A CreditManager listener registered as the last step of a successful login. On any event,
 * whatever its code or sync flag, it reports a successful result to its LoginRequest. isActive
 * always returns true.
 */
package com.telralor.game.e.login;

import com.telralor.game.core.auction.credit.CreditManager;

class AuthCallback implements CreditManager.EventListener {
    final LoginManager.LoginRequest request;

    AuthCallback(LoginManager.LoginRequest request) {
        this.request = request;
    }

    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public void onEvent(int code, boolean synced) {
        request.notifyResult(true, 0, "");
    }
}
