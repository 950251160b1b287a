/*
 * Reloads the coupon list through CouponClaimFragment.reloadData when the view is clicked.
 */
package com.telralor.game.ui.faxian;

import android.view.View;

class CouponRefreshClickListener implements View.OnClickListener {
	final CouponClaimFragment fragment;

	CouponRefreshClickListener(CouponClaimFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		fragment.reloadData();
	}
}
