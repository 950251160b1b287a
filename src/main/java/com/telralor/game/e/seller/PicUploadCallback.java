/*
 * Forwards upload events from UploadTask to the request's uploadListener. When the upload ends, it
 * sends onAttach to the request's publishListener if that listener is still alive. It is created
 * only in proceedToUpload, after a successful publish.
 */
package com.telralor.game.e.seller;

/**
 * 上传服务器返回后的回调类
 */
class PicUploadCallback implements UploadTask.PicUploadListener {
	final BasePublishRequest publish;
	
	PicUploadCallback(BasePublishRequest publish) {
		this.publish = publish;
	}
	
	@Override
	public boolean isActive() {
		// Upload liveness follows uploadListener, which must be set for this call to work.
		return publish.uploadListener.isActive();
	}

	@Override
	public void onReady() {
		// The upload start is forwarded as onReady on the upload listener.
		publish.uploadListener.onReady();
	}
	@Override
	public boolean onFileResult(int statusCode, String errMsg, 
			int totalCount, boolean failRetry, String dbno) {
		// The listener's return value goes back to UploadTask unchanged.
		return publish.uploadListener.onFileResult(statusCode, errMsg,
				totalCount, failRetry, dbno);
	}
	@Override
	public void onFinish() {
		publish.uploadListener.onFinish();
		// 上传结束后, 通知发布结果
		if (publish.publishListener != null && publish.publishListener.isAlive()) {
			// 图片上传只有在发布成功后才会进行
			publish.publishListener.onAttach(this);
		}
	}
}
