/*
 * Reports the result of a kick request in a toast and reloads the member list on success, reaching
 * the fragment through the chain of confirm callback, click listener and adapter.
 */
package com.telralor.game.ui.user.seller.saleensure;

import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.core.net.ApiConfig;

/**
 * 踢工作室结果回调
 */
class KickResultCallback implements ApiConfig.ApiResultCallback {
    final KickConfirmCallback kickConfirm;

    KickResultCallback(KickConfirmCallback confirm) {
        this.kickConfirm = confirm;
    }

    @Override
    public void onResult(int errcode, String errmsg) {
        // Code 1 counts as success; unlike the invite callback, no isActive check guards this
        // handling.
        if (errcode == 1) {
            ToastUtil.show(kickConfirm.kickClickListener.kickMemberHolder.studioFgt.getActivity(), "踢出成功");
            kickConfirm.kickClickListener.kickMemberHolder.studioFgt.loadMemberList();
        } else {
            ToastUtil.show(kickConfirm.kickClickListener.kickMemberHolder.studioFgt.getActivity(), errmsg);
        }
    }
}
