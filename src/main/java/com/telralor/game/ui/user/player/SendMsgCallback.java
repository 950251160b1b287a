/*
 * Handles the reply to sending a message from SendMsgFgt. It is ignored once the fragment is
 * inactive; code 1 toasts success and goes back, and other codes toast a fixed failure text rather
 * than the server content.
 */
package com.telralor.game.ui.user.player;

import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.core.net.ApiConfig;

class SendMsgCallback implements ApiConfig.ApiResultCallback {
    final SendMsgFgt fragment;

    SendMsgCallback(SendMsgFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(int code, String content) {
        if (!fragment.isActive()) {
            return;
        }
        if (code != 1) {
            ToastUtil.show(fragment.getActivity(), "发送失败！");
        } else {
            ToastUtil.show(fragment.getActivity(), "发送成功");
            fragment.getActivity().onBackPressed();
        }
    }
}
