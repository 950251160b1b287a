/*
 * Handles the avatar upload reply. On code 1 it shows a toast, stores the avatar URL captured at
 * construction as the user's headName and leaves the screen; otherwise it shows a failure toast
 * and the screen stays open.
 */
package com.telralor.game.ui.user;

import com.telralor.game.GameApp;
import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.core.net.ApiConfig;

class PersonalHeadSetUploadCallback implements ApiConfig.ApiResultCallback {
    final PersonalHeadSetFgt fragment;
    final String avatarUrl;

    PersonalHeadSetUploadCallback(PersonalHeadSetFgt fragment, String avatarUrl) {
        this.fragment = fragment;
        this.avatarUrl = avatarUrl;
    }

    @Override
    public void onResult(int code, String resultMsg) {
        if (code == 1) {
            ToastUtil.show(fragment.getActivity(), "更新头像成功!");

            // Local user info changes only after the server has accepted the change.
            GameApp.getShopManager(fragment.getActivity()).getUserInfo().headName = avatarUrl;

            fragment.getActivity().onBackPressed();
        } else {
            ToastUtil.show(fragment.getActivity(), "更新头像失败了!");
        }
    }
}
