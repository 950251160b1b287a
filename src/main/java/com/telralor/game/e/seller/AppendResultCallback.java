/*
 * Routes an append response to CdKeySubmitter.onItemResult as a MODE_ADD item with an empty key,
 * passing the number of keys sent as its index; always active.
 */
package com.telralor.game.e.seller;

import com.telralor.game.data.ResponseListener;

class AppendResultCallback implements ResponseListener {
	final CdKeySubmitter	owner;
	final int				index;

	 AppendResultCallback(CdKeySubmitter owner, int index) {
		this.owner = owner;
		this.index = index;
	}

	@Override
	public boolean isActive() {
		return true;
	}

	@Override
	public void onResponse(Object sender, String result, boolean success) {
		owner.onItemResult(CdKeySubmitter.MODE_ADD, "", this.index, success, result);
	}
}
