/*
 * Opens the owning fragment's coupon selector when the coupon row is clicked.
 */
package com.telralor.game.ui.buy;

import android.view.View;

class UseCouponClickListener implements View.OnClickListener {
    final Buy_WP_CDKey_Fragment fragment;

    UseCouponClickListener(Buy_WP_CDKey_Fragment owner) {
        this.fragment = owner;
    }

    public void onClick(View v) {
        this.fragment.openCouponSelector();
    }
}
