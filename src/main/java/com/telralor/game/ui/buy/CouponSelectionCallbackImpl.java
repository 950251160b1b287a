/*
 * Receives the coupon selector's result for a purchase fragment.
 */
package com.telralor.game.ui.buy;

class CouponSelectionCallbackImpl implements CouponSelectionListener {
    final BuyGoodsBaseFragment fragment;

    CouponSelectionCallbackImpl(BuyGoodsBaseFragment owner) {
        this.fragment = owner;
    }

    @Override
    public void onCouponSelected(String[] codes, float cutmoney) {
        // Stored before the fragment is notified, so buildPostParams later sends these ids.
        this.fragment.selectedCoupons = codes;
        this.fragment.onCouponSelected(codes, cutmoney);
    }
}
