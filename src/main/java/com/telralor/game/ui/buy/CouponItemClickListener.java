/*
 * Passes a click on a coupon row to the fragment together with that row's CouponItem.
 */
package com.telralor.game.ui.buy;

import android.view.View;

import com.telralor.game.logic.user.CouponItem;

class CouponItemClickListener implements View.OnClickListener {
    final UseCouponFragment fragment;

    CouponItemClickListener(UseCouponFragment owner) {
        this.fragment = owner;
    }

    public void onClick(View v) {
        // The tag must be the Integer position that CouponAdapter.bindItem stores on each row.
        int position = ((Integer) v.getTag()).intValue();
        CouponItem item = this.fragment.couponList.getItem(position);
        this.fragment.onCouponClicked(item);
    }
}
