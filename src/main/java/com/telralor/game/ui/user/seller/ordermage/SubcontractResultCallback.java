/*
 * Reports the subcontract request outcome. Once the fragment is inactive nothing happens. Result 1
 * shows a success toast and goes back through onBackPressed, and any other result shows the
 * server's message.
 */
package com.telralor.game.ui.user.seller.ordermage;

import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.core.net.ApiConfig.ApiResultCallback;

class SubcontractResultCallback implements ApiResultCallback {
	final SubcontractOrderFgt fragment;
	
	SubcontractResultCallback(SubcontractOrderFgt fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onResult(int result, String msg) {
		if (!fragment.isActive()) {
			return;
		}

		if (result != 1) {
			ToastUtil.show(fragment.getActivity(), msg);
			return;
		}

		ToastUtil.show(fragment.getActivity(), "外派申请成功");
		fragment.getActivity().onBackPressed();
	}
}
