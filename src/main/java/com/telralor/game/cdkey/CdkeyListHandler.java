/*
 * Passes a card-key list response to CdkeyRecords, where parseList re-judges a successful
 * transport result, and reports the outcome with an empty message only while the callback reports
 * itself active.
 */
package com.telralor.game.cdkey;

import com.telralor.game.data.ResponseListener;

class CdkeyListHandler implements ResponseListener {
	final CdkeyRecords owner;
	final CdkeyRecords.Callback callback;

	CdkeyListHandler(CdkeyRecords owner, CdkeyRecords.Callback callback) {
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public boolean isActive() {
		return callback.isActive();
	}

	@Override
	public void onResponse(Object sender, String ret, boolean ok) {
		if (ok) {
			ok = owner.parseList(ret);
		} 
		
		if (this.isActive()) {
			callback.onResult(ok, "");
		}
	}
	
}
