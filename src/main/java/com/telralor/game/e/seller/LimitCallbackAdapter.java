/*
 * Bridges the HTTP reply for the limit list back into GameLimitCache. The reply is parsed only on
 * transport success, and the cache is marked fresh only if parsing worked.
 */
package com.telralor.game.e.seller;

import com.telralor.game.data.ResponseListener;

class LimitCallbackAdapter implements ResponseListener {
	final GameLimitCache.LimitCallback callback;
	final GameLimitCache owner;
	
	LimitCallbackAdapter(GameLimitCache owner, GameLimitCache.LimitCallback callback) {
		this.owner = owner;
		this.callback = callback;
	}
	
	@Override
	public boolean isActive() {
		return callback.canRun();
	}		
	
	@Override
	public void onResponse(Object userData, String result, boolean success) {
		boolean parseOk = success;
		if ( success ) {
			parseOk = owner.parseRules(result);
		}
		if ( parseOk ) {
			owner.stale = false;
		}
		// Runs even after a failure, so the callback must check isStale or findRule itself.
		owner.notifyIfNeeded(callback);
	}	
}
