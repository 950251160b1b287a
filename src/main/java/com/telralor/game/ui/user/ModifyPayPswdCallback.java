/*
 * Handles the server's reply to a pay-password change while the fragment is active. On code 1 it
 * confirms the change and stores the new password, passed through AppUtils.encryptWithKey, in the
 * user's info, then leaves the screen. Any other code shows the server's message.
 */
package com.telralor.game.ui.user;

import com.telralor.game.GameApp;
import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.util.AppUtils;

class ModifyPayPswdCallback implements ApiConfig.ApiResultCallback {
    final ModifyPayPswdFragment fragment;

    ModifyPayPswdCallback(ModifyPayPswdFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(int code, String message) {
        if(this.fragment.isActive()) {
            if(code == 1) {
                ToastUtil.show(this.fragment.getActivity(), "修改成功");
                // The password is read from the input again at this point, so that field must
                // still hold the submitted text.
                GameApp.getShopManager(this.fragment.getActivity()).getUserInfo()
                        .setPayPassword(AppUtils.encryptWithKey(this.fragment.newInput.getText().toString()));
                this.fragment.getActivity().onBackPressed();
            } else {
                ToastUtil.show(this.fragment.getActivity(), message);
            }
        }

    }
}
