package com.telralor.game.ui.pay;

import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.core.net.ApiConfig;

class PayErrorCallback implements ApiConfig.ApiCallback {

    final PayGoodsFragment fragment;

    PayErrorCallback(PayGoodsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPaySuccess(String result) {
        if (fragment.isStateValid()) {
            fragment.handleBalanceResponse(result);
        }
    }

    @Override
    public void onPayError(int errno, String msg) {
        if (fragment.isStateValid()) {
            ToastUtil.show(fragment.getActivity(), msg, 2000);
        }
    }
}
