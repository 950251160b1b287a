package com.telralor.game.ui.user.seller;

import com.telralor.game.core.net.ApiConfig;

/**
 * API callback for the seller order list. While the fragment is active, a successful response is
 * parsed into orders and the current list is redrawn. A failure changes nothing.
 */
class SellerOrderListCallback implements ApiConfig.ApiCallback {

    final SellerOrderListFgt fragment;

    SellerOrderListCallback(SellerOrderListFgt parent) {
        fragment = parent;
    }

    @Override
    public void onSuccess(String str) {
        if (fragment.isActive()) {
            fragment.parseOrders(str);
            fragment.showCurrentList();
        }
    }

    @Override
    public void onFailure(int code, String msg) {
        fragment.isActive();
    }
}
