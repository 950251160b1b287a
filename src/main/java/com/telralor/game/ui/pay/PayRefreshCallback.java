/*
 * Login-result callback that moves the pay fragment to its success page on every result, ignoring
 * the error code, the user info and the message.
 */
package com.telralor.game.ui.pay;

import android.support.annotation.Nullable;

import com.telralor.game.e.login.UiCallbacks;
import com.telralor.game.core.user.UserInfo;

class PayRefreshCallback implements UiCallbacks.LoginResultCallback {

    final PayGoodsFragment fragment;

    PayRefreshCallback(PayGoodsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoginResult(int loginError, @Nullable UserInfo userInfo, @Nullable String errorMsg) {
        fragment.goToSuccessPage();
    }
}
