package com.telralor.game.ui.faxian;

import com.telralor.game.core.net.ApiConfig;

/**
 * Handles the reply to a share-list request. The reply is only parsed when the root's
 * isActive() returns true.
 */
class FaXianResultCallback implements ApiConfig.ApiCallback {
	final ShareHappyFgtHelper owner;
	
	FaXianResultCallback(ShareHappyFgtHelper owner) {
		this.owner = owner;
	}
	
	@Override
	public void onSuccess(String result) {
		if ( owner.root.isActive() ) {
			owner.parseShares(result);
		}
	}
	
	@Override
	public void onFailure(int responseCode, String errMsg) {
		// On error, loading is ended and nothing is parsed.
		owner.root.isActive();
	}
}
