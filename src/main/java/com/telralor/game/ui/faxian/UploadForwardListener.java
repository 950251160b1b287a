/*
 * Passes each upload event on to the publisher's uploadListener, and on finish also tells the
 * publisher's ResultHost that publishing is complete.
 */
package com.telralor.game.ui.faxian;

import com.telralor.game.e.seller.UploadTask;

class UploadForwardListener implements UploadTask.PicUploadListener {
	final ShareHappyPublisher owner;
	
	UploadForwardListener(ShareHappyPublisher owner) {
		this.owner = owner;
	}

	@Override
	public boolean isActive() {
		// uploadListener is read without a null check, so the publisher must have it set before
		// uploading.
		return this.owner.uploadListener.isActive();
	}

	@Override
	public void onReady() {
		// The start event reaches the inner listener as onReady.
		this.owner.uploadListener.onReady();
	}

	@Override
	public boolean onFileResult(int taskType, String picfile,
			int count, boolean success, String msg) {
		return owner.uploadListener.onFileResult(taskType, picfile, count, success, msg);
	}

	@Override
	public void onFinish() {
		owner.uploadListener.onFinish();
		
		// The host is notified after the inner listener has finished, and only while it is alive.
		if (owner.callback != null && owner.callback.isAlive()) {
			owner.callback.onAttach(this);
		}
	}
}
