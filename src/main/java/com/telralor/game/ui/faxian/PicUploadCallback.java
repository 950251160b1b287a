/*
 * Receives per-file picture upload results for the publish screen, and shows a toast naming any
 * file that failed.
 */
package com.telralor.game.ui.faxian;

import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.e.seller.UploadTask;

class PicUploadCallback implements UploadTask.PicUploadListener {
	final PublishHappyFgt fragment;
	
	PicUploadCallback(PublishHappyFgt fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean isActive() {
		return fragment.isActive();
	}

	@Override
	public void onReady() {
	}

	@Override
	public boolean onFileResult(int taskType, String picfile,
			int count, boolean success, String msg) {
		if (!success) {
			// On failure this stores true in isLoading, which ShareResultListener reads to add the
			// picture-problem note to its success toast.
			fragment.isLoading = !success;
		} else {
			return true;
		}
		
		// Task type 1 is labelled as an upload and any other type as a delete; the method returns
		// true for a good file and false for a failed one.
		String failedMsg = (taskType == 1) ? "上传" : "删除";
		String info = String.format("图像%s%s失败了", picfile, failedMsg);
		ToastUtil.show(fragment.getActivity(), info);
		return false;
	}

	@Override
	public void onFinish() {
	}
}
