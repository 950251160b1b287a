/*
 * When the coupon list finishes loading, it updates the fragment's coupon label and then refreshes
 * the fragment's overall state.
 */
package com.telralor.game.ui.buy;

import com.telralor.game.data.order.CouponList;

class BuyResultCallback implements CouponList.LoadListener {
    final BuyGoodsBaseFragment fragment;

    BuyResultCallback(BuyGoodsBaseFragment owner) {
        this.fragment = owner;
    }

    @Override
    public void onLoaded(boolean isErr, String tip) {
        this.fragment.refreshCouponText(isErr, tip);
        this.fragment.refreshState();
    }
}
