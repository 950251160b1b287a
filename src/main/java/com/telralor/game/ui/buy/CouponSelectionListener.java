/*
 * Callback that gets the chosen coupon ids and their summed amount.
 */
package com.telralor.game.ui.buy;

/**
 *
 * 优惠券 使用完毕回调接口
 */
public interface CouponSelectionListener {
    void onCouponSelected(String[] codes, float cutMoney);
}
