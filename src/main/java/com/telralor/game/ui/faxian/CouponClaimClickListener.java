/*
 * Claim button handler for one coupon. Taps on a coupon already marked claimed are ignored;
 * otherwise the fragment is asked to claim it.
 */
package com.telralor.game.ui.faxian;

import android.view.View;

import com.telralor.game.core.model.CouponInfo;

class CouponClaimClickListener implements View.OnClickListener {
	final CouponClaimFragment fragment;
	final CouponInfo prize;

	CouponClaimClickListener(CouponClaimFragment fragment, CouponInfo prize) {
		this.fragment = fragment;
		this.prize = prize;
	}

	@Override
	public void onClick(View v) {
		if (!prize.claimed) {
			fragment.claimCoupon(prize);
		}
	}
}
