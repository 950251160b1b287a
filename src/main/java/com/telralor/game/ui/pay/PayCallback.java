/*
 * API callback for a payment request that hands the server's reply, together with the pay method
 * the request was made for, to the fragment.
 */
package com.telralor.game.ui.pay;

import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.core.pay.PayInfo;

class PayCallback implements ApiConfig.ApiCallback {

    final PayGoodsFragment fragment;
    final PayInfo.PayMethod payType;

    PayCallback(PayGoodsFragment fragment, PayInfo.PayMethod payType) {
        this.fragment = fragment;
        this.payType = payType;
    }

    @Override
    public void onSuccess(String result) {
        // The reply is skipped when the fragment is no longer active, so a late reply never
        // touches a screen that has gone.
        if (fragment.isActive()) {
            fragment.handlePayResponse(result, payType);
        }
    }

    @Override
    public void onFailure(int errno, String msg) {
        fragment.isActive();
    }
}
