/*
 * Handles the coupon selector's confirm button. It reads the checked coupon ids from the adapter
 * and adds up their amounts from the fragment's coupon source. It warns when that total is over
 * the fragment's maximum, then passes the ids and total to the callback and goes back.
 */
package com.telralor.game.ui.buy;

import android.view.View;

import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.util.NumberUtils;

class ApplyCouponClickListener implements View.OnClickListener {
    final UseCouponFragment fragment;

    ApplyCouponClickListener(UseCouponFragment owner) {
        this.fragment = owner;
    }

    public void onClick(View v) {
        UseCouponFragment.CouponAdapter adapter = this.fragment.adapter;
        String[] codes = adapter.getSelectedNames();
        float cutSum = 0.0f;
        if (codes != null) {
            for (int i = 0; i < codes.length; i++) {
                cutSum += this.fragment.couponSource.findById(codes[i]).amount;
            }
        }

        // Both sides are truncated to whole cents, so a total of 10.004 against a maximum of 10.00
        // compares 1000 with 1000 and shows no warning.
        if (((int) (100.0f * cutSum)) > ((int) (this.fragment.maxAmount * 100.0f))) {
            ToastUtil.show(this.fragment.getActivity(), "您使用的优惠券总额超过" + NumberUtils.formatPrice(this.fragment.maxAmount) + "元");
        }

        if (this.fragment.callback != null) {
            this.fragment.callback.onCouponSelected(codes, cutSum);
        }
        // Runs after the callback, so the buying screen already has the selection when the
        // selector closes.
        this.fragment.getActivity().onBackPressed();
    }
}
