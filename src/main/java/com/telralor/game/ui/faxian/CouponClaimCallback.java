/*
 * Handles the reply to a claim request for one CouponInfo. When the status check passes, the
 * coupon is marked claimed and the coupon list redraws. When it fails, a toast shows the server's
 * msg, or a default text if there is none. A transport failure is dropped silently, and unparsable
 * JSON only prints a stack trace.
 */
package com.telralor.game.ui.faxian;

import org.json.JSONException;
import org.json.JSONObject;

import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.core.model.CouponInfo;
import com.telralor.game.data.ResponseListener;
import com.telralor.game.util.AppUtils;
import com.telralor.game.util.JsonUtils;

class CouponClaimCallback implements ResponseListener {
	final CouponClaimFragment fragment;
	final CouponInfo prize;

	CouponClaimCallback(CouponClaimFragment fragment, CouponInfo prize) {
		this.fragment = fragment;
		this.prize = prize;
	}

	@Override
	public boolean isActive() {
		return fragment.isActive();
	}

	@Override
	public void onResponse(Object tag, String result, boolean ok) {
		if (ok) {
			try {
				JSONObject obj = new JSONObject(result);
				if (!AppUtils.isStatusOk(obj, result)) {
					String error = JsonUtils.getStringOr(obj, "msg", "领取失败了!");
					ToastUtil.show(fragment.getActivity(), error);
				} else {
					prize.claimed = true;
					fragment.couponAdapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
