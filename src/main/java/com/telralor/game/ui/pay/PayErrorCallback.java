/*
 * API callback that sends a success reply to the fragment's balance handler and shows a failure
 * message as a 2000 ms toast.
 */
package com.telralor.game.ui.pay;

import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.core.net.ApiConfig;

class PayErrorCallback implements ApiConfig.ApiCallback {

    final PayGoodsFragment fragment;

    PayErrorCallback(PayGoodsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String result) {
        // Both branches check isActive first, because the reply can arrive after the fragment has
        // left.
        if (fragment.isActive()) {
            fragment.handleBalanceResponse(result);
        }
    }

    @Override
    public void onFailure(int errno, String msg) {
        if (fragment.isActive()) {
            ToastUtil.show(fragment.getActivity(), msg, 2000);
        }
    }
}
