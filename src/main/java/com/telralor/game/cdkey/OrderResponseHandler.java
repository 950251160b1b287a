/*
 * Finishes a card-key fetch: a transport failure stores the raw response text as the owner's
 * message, otherwise parseCdkey decides success, and an active callback then gets owner.cdkey and
 * owner.message.
 */
package com.telralor.game.cdkey;

import com.telralor.game.data.ResponseListener;

class OrderResponseHandler implements ResponseListener {
	final CdkeyOrder owner;
	final CdkeyOrder.Callback callback;

	OrderResponseHandler(CdkeyOrder owner, CdkeyOrder.Callback callback) {
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public boolean isActive() {
		return callback.isActive();
	}

	@Override
	public void onResponse(Object sender, String ret, boolean ok) {
		if (!ok) {
			owner.message = ret;
		} else {
			ok = owner.parseCdkey(ret);
		}
		
		if (this.isActive()) {
			callback.onResult(ok, owner.cdkey, owner.message);
		}
	}
	
}
