/*
 * Handles the reply to the opening request. Code 1 shows a success toast and marks the locally
 * held user info as opened; any other code shows a failure toast.
 */
package com.telralor.game.ui.user;

import com.telralor.game.GameApp;
import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.core.net.ApiConfig;

class PersonalBasicsInfoEditResultCallback implements ApiConfig.ApiResultCallback {
    final PersonalBasicsInfoEditFgt fragment;

    PersonalBasicsInfoEditResultCallback(PersonalBasicsInfoEditFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(int code, String resultMsg) {
        if (code == 1) {
            ToastUtil.show(fragment.getActivity(), "成功开通");
            GameApp.getShopManager(fragment.getActivity()).getUserInfo().markOpened();

        } else {
            ToastUtil.show(fragment.getActivity(), "开通失败");
        }

        // Both outcomes leave the screen, but only while the fragment still has an activity.
        if (fragment.getActivity() != null) {
            fragment.getActivity().onBackPressed();
        }
    }
}
