/*
 * Opens the detail dialog for the coupon whose list position is stored as the clicked view's tag.
 */
package com.telralor.game.ui.faxian;

import android.view.View;

import com.telralor.game.core.model.CouponInfo;

class CouponPrizeClickListener implements View.OnClickListener {
	final CouponClaimFragment fragment;

	CouponPrizeClickListener(CouponClaimFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		// The tag must hold an Integer; a null tag throws NullPointerException on unboxing.
		int idx = (Integer) view.getTag();
		CouponInfo prize = fragment.claimModel.getItem(idx);

		fragment.showDetailDialog(prize);
	}
}
