/*
 * Opens the coupon selector of the owning BuyDDFragment when its view is clicked.
 */
package com.telralor.game.ui.buy;

import android.view.View;

class BuyDDInfoClickListener implements View.OnClickListener {
    final BuyDDFragment fragment;

    BuyDDInfoClickListener(BuyDDFragment owner) {
        this.fragment = owner;
    }

    public void onClick(View v) {
        this.fragment.openCouponSelector();
    }
}
