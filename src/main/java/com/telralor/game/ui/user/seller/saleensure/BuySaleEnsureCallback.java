/*
 * Relays the sale-guarantee list response to BuySaleEnsureFgt.parseSaleEnsureList, but only while
 * the fragment reports isActive.
 */
package com.telralor.game.ui.user.seller.saleensure;

import com.telralor.game.core.net.ApiConfig;

class BuySaleEnsureCallback implements ApiConfig.ApiCallback {
    final BuySaleEnsureFgt fragment;

    BuySaleEnsureCallback(BuySaleEnsureFgt fgt) {
        fragment = fgt;
    }

    @Override
    public void onSuccess(String body) {
        if (fragment.isActive()) {
            fragment.parseSaleEnsureList(body);
        }
    }

    @Override
    public void onFailure(int statusCode, String error_msg) {
        // On failure nothing is parsed or shown; the only call is isActive.
        fragment.isActive();
    }
}
