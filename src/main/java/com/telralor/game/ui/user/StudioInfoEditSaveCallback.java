/*
 * Handles the reply to saving the studio name, and does nothing once the fragment is inactive.
 */
package com.telralor.game.ui.user;

import com.telralor.game.GameApp;
import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.core.user.AccountManager;

class StudioInfoEditSaveCallback implements ApiConfig.ApiResultCallback {
    final StudioInfoEditFge fragemnt;

    final String studioName;

    StudioInfoEditSaveCallback(StudioInfoEditFge fragment, String studioName) {
        this.fragemnt = fragment;

        this.studioName = studioName;
    }

    @Override
    public void onResult(int code, String resultMsg) {
        if (this.fragemnt.isActive()) {
            // Code 1 means saved: the name captured at construction is stored locally, the account
            // status is set to 3 and the screen closes. Any other code shows the server's message
            // as a toast and keeps the screen open.
            if (code == 1) {
                ToastUtil.show(this.fragemnt.getActivity(), "设置成功");

                GameApp.getShopManager(this.fragemnt.getActivity()).getUserInfo().setStudioName(studioName);

                AccountManager.setStatus(3);

                this.fragemnt.getActivity().onBackPressed();
            } else {
                ToastUtil.show(this.fragemnt.getActivity(), resultMsg);
            }
        }
    }
}
