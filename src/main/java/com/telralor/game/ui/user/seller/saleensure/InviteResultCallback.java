/*
 * Receives the server reply to a studio invite and reports it in a toast, reloading the fragment's
 * member list when the invite succeeded.
 */
package com.telralor.game.ui.user.seller.saleensure;

import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.core.net.ApiConfig;

/**
 * 邀请结果回调
 */
class InviteResultCallback implements ApiConfig.ApiResultCallback {
    final StudioMageFgt studioFgt;

    InviteResultCallback(StudioMageFgt fragment) {
        this.studioFgt = fragment;
    }

    @Override
    public void onResult(int errcode, String errmsg) {
        // When isActive reports false the reply is dropped, so no toast or reload runs.
        if (studioFgt.isActive()) {
            // Code 1 is treated as success; any other code shows the server's errmsg instead.
            if (errcode == 1) {
                ToastUtil.show(studioFgt.getActivity(), "邀请成功");
                studioFgt.loadMemberList();
            } else {
                ToastUtil.show(studioFgt.getActivity(), errmsg);
            }
        }
    }
}
