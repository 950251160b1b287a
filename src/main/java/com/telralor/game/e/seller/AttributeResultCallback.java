/*
 * Bridges the HTTP response to an AttributeCallback: while the callback is active, it parses
 * attributes into params when a list was given and then reports the HTTP success flag; an inactive
 * callback receives nothing.
 */
package com.telralor.game.e.seller;

import com.telralor.game.data.ResponseListener;

import java.util.List;

final class AttributeResultCallback implements ResponseListener {
	final AttributeLoader.AttributeCallback	callback;
	final List								params;

	AttributeResultCallback(AttributeLoader.AttributeCallback callback, List params) {
		this.callback = callback;
		this.params = params;
	}

	@Override
	public boolean isActive() {
		return this.callback.isActive();
	}

	@Override
	public void onResponse(Object sender, String result, boolean success) {
		do {
			if (!isActive()) {
				break;
			}
			if (params != null) {
				AttributeLoader.parseAttributes(result, params);
			}
			this.callback.onResult(success);
		} while (false);
	}
}
