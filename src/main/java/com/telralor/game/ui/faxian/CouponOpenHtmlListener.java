package com.telralor.game.ui.faxian;

import android.view.View;

import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.util.AppUtils;

class CouponOpenHtmlListener implements View.OnClickListener {
	final CouponClaimFragment fragment;

	CouponOpenHtmlListener(CouponClaimFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		// Opens the coupon help page under ApiConfig.BASE_URL, passing both the activity and the
		// fragment.
		AppUtils.openUrl(fragment.getActivity(), fragment, ApiConfig.BASE_URL
				+ "/app_html/coupon.html");
	}
}
