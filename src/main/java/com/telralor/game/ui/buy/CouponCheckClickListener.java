/*
 * Toggles the check box of one coupon row. setSingleChecked clears all checks first, so checking
 * one row unchecks any other.
 */
package com.telralor.game.ui.buy;

import android.view.View;

class CouponCheckClickListener implements View.OnClickListener {
    final UseCouponFragment.CouponAdapter adapter;
    final int position;

    CouponCheckClickListener(UseCouponFragment.CouponAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public void onClick(View v) {
        this.adapter.setSingleChecked(this.position, !this.adapter.isChecked(this.position));
    }
}
