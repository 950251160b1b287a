/*
 * Reports a deletion response to CdKeySubmitter.onItemResult with the deleted key's text and a
 * fixed index of 1; it never reports itself inactive.
 */
package com.telralor.game.e.seller;

import com.telralor.game.data.ResponseListener;

class DeleteResultCallback implements ResponseListener {
	final CdKeySubmitter				owner;
	final CdKeySubmitter.CdKeyItem		item;

	 DeleteResultCallback(CdKeySubmitter owner, CdKeySubmitter.CdKeyItem item) {
		this.owner = owner;
		this.item = item;
	}

	@Override
	public boolean isActive() {
		return true;
	}

	@Override
	public void onResponse(Object sender, String result, boolean success) {
		owner.onItemResult(CdKeySubmitter.MODE_APPEND, item.cdKey, 1, success, result);
	}
}
