/*
 * Account-data handler. On success, the response message is parsed into the fragment's
 * gameAccount; on failure, the previous value is kept. checkLoadFinished is called either way, so
 * a failed load does not skip that check.
 */
package com.telralor.game.ui.user.seller.sellgoods;

import com.telralor.game.data.ResponseListener;
import com.telralor.game.e.seller.GameAccount;

class SellProductBaseDataCallback implements ResponseListener {
    final SellProductBaseFragment fragment;

    SellProductBaseDataCallback(SellProductBaseFragment fragment) { this.fragment = fragment; }

    @Override
	public boolean isActive() {
		return this.fragment.isActive();
	}

	@Override
	public void onResponse(Object entity, final String message, boolean success) {
		if (success) {
			this.fragment.gameAccount = GameAccount.parseAccount(message, true);
		}
		this.fragment.checkLoadFinished();
	}
}
