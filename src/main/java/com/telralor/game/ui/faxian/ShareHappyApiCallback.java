/*
 * Hands the outcome of the share post request back to ShareHappyPublisher.handleResponse.
 */
package com.telralor.game.ui.faxian;

import com.telralor.game.core.net.ApiConfig;

class ShareHappyApiCallback implements ApiConfig.ApiCallback {
	final ShareHappyPublisher owner;
	
	ShareHappyApiCallback(ShareHappyPublisher owner) {
		this.owner = owner;
	}

	@Override
	public void onFailure(int code, String errMsg) {
		// Failure code 1 is ignored, so the publisher gets no result at all; any other code is
		// reported as a failure with empty text.
		if (code == 1) {
		} else {
			owner.handleResponse(false, "");
		}
	}

	@Override
	public void onSuccess(String result) {
		this.owner.handleResponse(true, result);
	}
}
