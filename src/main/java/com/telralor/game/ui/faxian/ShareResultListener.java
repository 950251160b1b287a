/*
 * Lets the publish screen react to ShareHappyPublisher: a failure toast on a bad result, and a
 * success toast followed by going back once the publisher is done.
 */
package com.telralor.game.ui.faxian;

import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.e.seller.ResultHost;

class ShareResultListener implements ResultHost {
	final PublishHappyFgt fragment;
	
	ShareResultListener(PublishHappyFgt fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean isAlive() {
		return this.fragment.isActive();
	}

	@Override
	public void onAttach(Object source) {
		this.fragment.showLoading(false, false);
		
		// isPublishing holds the last onResult outcome, so only a successful publish shows the
		// success toast and closes the screen.
		if (this.fragment.isPublishing) {
			String msg = "恭喜分享成功";
			// isLoading is set to true by PicUploadCallback when a picture fails, which adds the
			// picture-problem note.
			if (this.fragment.isLoading) {
				msg += " ,但图片上传有点小问题!";
			}
			
			ToastUtil.show(this.fragment.getActivity(), msg);
			this.fragment.getActivity().onBackPressed();
		}
	}

	@Override
	public void onResult(Object source, boolean success, String errmsg) {
		if (!success) {
			ToastUtil.show(this.fragment.getActivity(), "分享失败了！");
		}
		
		// Stored here for onAttach to read later.
		fragment.isPublishing = success;
	}
}
