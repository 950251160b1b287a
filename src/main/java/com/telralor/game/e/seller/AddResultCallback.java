/*
 * Forwards the add_cdkey response to CdKeySubmitter.handleResult as success flag and body; it
 * never reports itself inactive.
 */
package com.telralor.game.e.seller;

import com.telralor.game.data.ResponseListener;

class AddResultCallback implements ResponseListener {
	final CdKeySubmitter	owner;

	 AddResultCallback(CdKeySubmitter owner) {
		this.owner = owner;
	}

	@Override
	public boolean isActive() {
		return true;
	}

	@Override
	public void onResponse(Object sender, String result, boolean success) {
		owner.handleResult(success, result);
	}
}
