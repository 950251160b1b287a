/*
 * Result callback whose onResult body is empty, so every reply is dropped; it holds the detail
 * fragment only as a field.
 */
package com.telralor.game.ui.user.seller;

import com.telralor.game.core.net.ApiConfig.ApiResultCallback;

class NoopResultCallback implements ApiResultCallback {

    private final SellerOrderDetailFgt fgt;

    public NoopResultCallback(SellerOrderDetailFgt fgt) {
        this.fgt = fgt;
    }

    @Override
    public void onResult(int result, String des) {
    }
}
