/*
 * Middle step of the accept chain, run when the first user-info refresh started by
 * InvitationResponseCallback returns.
 */
package com.telralor.game.ui.user.seller.saleensure;

import android.support.annotation.Nullable;

import com.telralor.game.GameApp;
import com.telralor.game.core.user.UserInfo;
import com.telralor.game.e.login.UiCallbacks;

class JoinStudioCallback implements UiCallbacks.LoginResultCallback {
    final InvitationResponseCallback responseCallback;

    JoinStudioCallback(InvitationResponseCallback rc) {
        responseCallback = rc;
    }

    @Override
    public void onLoginResult(int isOk, @Nullable UserInfo info, @Nullable String errMsg) {
        // isOk is not checked: whatever the first refresh returned, a second refreshUserInfo runs,
        // and JoinResultCallback judges that result.
        responseCallback.helper.fragment.isActive();
        GameApp.getAccountManager(responseCallback.helper.fragment.getActivity()).refreshUserInfo(
                new JoinResultCallback(this));
    }
}
