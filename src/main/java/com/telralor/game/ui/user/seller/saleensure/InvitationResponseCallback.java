/*
 * Reacts to the accept or refuse request sent by StudioInviteHelper.respondInvitation. The accept
 * field records which of the two was sent, because the result code alone does not tell them apart.
 */
package com.telralor.game.ui.user.seller.saleensure;

import com.telralor.game.GameApp;
import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.core.net.ApiConfig;

class InvitationResponseCallback implements ApiConfig.ApiResultCallback {
    final StudioInviteHelper helper;
    final boolean accept;

    InvitationResponseCallback(StudioInviteHelper h, boolean a) {
        helper = h;
        accept = a;
    }

    @Override
    public void onResult(int result, String errMsg) {
        // Result 1 means success. Accepting then starts a user-info refresh that continues in
        // JoinStudioCallback; refusing only shows a toast.
        if(result == 1) {
            // 加入成功，刷新用户
            if(accept) {
                GameApp.getAccountManager(helper.fragment.getActivity()).refreshUserInfo(
                        new JoinStudioCallback(this));
            } else {
                // 拒绝加入
                helper.fragment.isActive();
                ToastUtil.show(helper.fragment.getActivity(), "拒绝成功");
            }
        } else {
            // Any other result shows the same failure toast whether the user accepted or refused.
            helper.fragment.isActive();
            ToastUtil.show(helper.fragment.getActivity(), "操作失败");
        }
    }
}
