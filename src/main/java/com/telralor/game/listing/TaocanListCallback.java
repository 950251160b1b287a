/*
 * Passes the taocan list reply to TaocanList.parseResponse and tells the listener whether the list
 * loaded.
 */
package com.telralor.game.listing;

import com.telralor.game.data.ResponseListener;
import com.telralor.game.util.AppUtils;


class TaocanListCallback implements ResponseListener {

	final TaocanList owner;

	TaocanListCallback(TaocanList owner) {
		this.owner = owner;
	}

	@Override
	public boolean isActive() {
		// Reports inactive when the owner has no listener.
		return owner.listener == null ? false : owner.listener.isActive();
	}

	@Override
	public void onResponse(Object tag, String response, boolean success) {
		String errMsg = "";
		if (success) {
			success = owner.parseResponse(response);
		}
		// Transport failures and parse or status failures both land here, and the message is read
		// from the raw reply.
		if (!success) {
			errMsg = AppUtils.getResponseMessage(null, response);
		}
		if (owner.listener != null) {
			owner.listener.onListLoaded(success, errMsg);
		}
	}

}
