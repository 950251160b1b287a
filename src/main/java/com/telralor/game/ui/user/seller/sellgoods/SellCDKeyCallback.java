/*
 * Result handler for CD-key requests. It reports the fragment's active state, hides the loading
 * indicator on every result, and reloads the key list only on success.
 */
package com.telralor.game.ui.user.seller.sellgoods;

import com.telralor.game.cdkey.CdkeyRecords;

class SellCDKeyCallback implements CdkeyRecords.Callback {
    final SellCDKeyProductFragment fragment;

    SellCDKeyCallback(SellCDKeyProductFragment fragment) { this.fragment = fragment; }

    @Override
	public boolean isActive() {
		return this.fragment.isActive();
	}

	@Override
	public void onResult(boolean success, final String message) {
		this.fragment.showLoading(false, false);
		if (success) {
			this.fragment.reloadList();
		}
	}
}
