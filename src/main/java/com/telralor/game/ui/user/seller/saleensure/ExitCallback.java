/*
 * Handles the server's answer to a studio exit request. The chain quitConfirm.quitClickListener
 * supplies two things: the studioMemberFgt, whose activity shows the toasts, and the member, whose
 * studio is cleared.
 */
package com.telralor.game.ui.user.seller.saleensure;

import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.core.user.AccountManager;
import com.telralor.game.core.net.ApiConfig;

// 退出
class ExitCallback implements ApiConfig.ApiResultCallback {
    final QuitConfirmCallback quitConfirm;

    ExitCallback(QuitConfirmCallback confirm) {
        quitConfirm = confirm;
    }

    @Override
    public void onResult(int code, String msg) {
        // Any code other than 1 counts as failure and shows the server's message unchanged.
        if (code != 1) {
            ToastUtil.show(quitConfirm.quitClickListener.studioMemberFgt.getActivity(), msg);
        } else {
            ToastUtil.show(quitConfirm.quitClickListener.studioMemberFgt.getActivity(), "退出成功");
            // On code 1 the status is set to 0 and the studio is cleared, and only then does back
            // navigation run.
            AccountManager.setStatus(0);
            quitConfirm.quitClickListener.member.clearStudio();
            // The back press is skipped when getActivity returns null, as it does for a detached
            // fragment.
            if (quitConfirm.quitClickListener.studioMemberFgt.getActivity() != null) {
                quitConfirm.quitClickListener.studioMemberFgt.getActivity().onBackPressed();
            }
        }
    }
}
