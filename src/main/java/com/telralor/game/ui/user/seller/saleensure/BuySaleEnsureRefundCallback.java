/*
 * Hands a successful response to BuySaleEnsureFgt.parseSumResponse, but only while the fragment is
 * still active.
 */
package com.telralor.game.ui.user.seller.saleensure;

import com.telralor.game.core.net.ApiConfig;

class BuySaleEnsureRefundCallback implements ApiConfig.ApiCallback {
    final BuySaleEnsureFgt fragment;

    BuySaleEnsureRefundCallback(BuySaleEnsureFgt fgt) {
        fragment = fgt;
    }

    @Override
    public void onSuccess(String body) {
        if (fragment.isActive()) {
            fragment.parseSumResponse(body);
        }
    }

    @Override
    public void onFailure(int statusCode, String error_msg) {
        // On failure nothing is parsed or shown; the only call is isActive.
        fragment.isActive();
    }
}
