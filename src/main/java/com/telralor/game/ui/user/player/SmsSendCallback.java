package com.telralor.game.ui.user.player;

import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.core.net.ApiConfig;

/**
 * Unlike the other callbacks here, it does not check isActive. The sent flag is written
 * before the callback is told of success.
 */
class SmsSendCallback implements ApiConfig.ApiResultCallback {
    final SmsSendAction owner;

    SmsSendCallback(SmsSendAction owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(int code, String content) {
        if (code != 1) {
            ToastUtil.show(owner.root.getActivity(), "短信发送失败！");
            if (owner.callback != null) {
                owner.callback.onResult(false);
            }
        } else {
            ToastUtil.show(owner.root.getActivity(), "短信发送成功");
            OrderMsgHelper.setMsgSent(owner.root.getActivity(), owner.type, owner.orderno, true);
            if (owner.callback != null) {
                owner.callback.onResult(true);
            }
        }
    }
}
