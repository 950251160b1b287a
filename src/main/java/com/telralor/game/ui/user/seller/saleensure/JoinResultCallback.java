/*
 * Last step of the accept chain. After the second user-info refresh succeeds, it shows a join
 * toast, sets account status 3 and refreshes the helper's fragment.
 */
package com.telralor.game.ui.user.seller.saleensure;

import android.support.annotation.Nullable;

import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.core.user.AccountManager;
import com.telralor.game.core.user.UserInfo;
import com.telralor.game.e.login.UiCallbacks;
import com.telralor.game.roots.FragmentRoot;

class JoinResultCallback implements UiCallbacks.LoginResultCallback {
    final JoinStudioCallback callback;

    JoinResultCallback(JoinStudioCallback jc) {
        callback = jc;
    }

    @Override
    public void onLoginResult(int isOk, @Nullable UserInfo info, @Nullable String errMsg) {
        // Only isOk 1 has any effect; for any other value, info and errMsg are ignored and no
        // message appears.
        if(isOk == 1) {
            ToastUtil.show(callback.responseCallback.helper.fragment.getActivity(), "加入成功");
            AccountManager.setStatus(3); // the user's studio changed: the page shows it
            // The toast and the status change happen even when the fragment is inactive; only the
            // page refresh requires it to be active.
            if (callback.responseCallback.helper.fragment.isActive()) {
                callback.responseCallback.helper.fragment.onRefresh(FragmentRoot.REFRESH_SHOWN);
            }
        }
    }
}
