/*
 * Result handler for a registration request: it shows a success or failure toast, and once the
 * request finishes it leaves the form only if no picture upload failed.
 */
package com.telralor.game.ui.main.ModelMatch;

import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.e.bidding.MatchRequest;

final class SubmitCallback implements MatchRequest.MatchListener {
	final JoinModelMatchFgt fragment;
	
	SubmitCallback(JoinModelMatchFgt fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public boolean isAttached() {
		return fragment.isActive();
	}

	@Override
	public void onResult(boolean bSuccess, String return_msg) {
        if (!bSuccess) {
        	ToastUtil.show(fragment.getActivity(), "报名失败，请再试下!");
        } else {
        	ToastUtil.show(fragment.getActivity(), "您已成功报名，快叫小伙们来点赞!");
        }	
	}

	@Override
	public void onFinished() {
		// uploadFailed is set by UploadCallback; while it is true the form stays open with its
		// inputs.
		if (!fragment.uploadFailed) {
			fragment.getActivity().onBackPressed();	
		}
	}
}
