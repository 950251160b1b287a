/*
 * Attribute-load handler that reports the fragment's active state. On any result it ignores the
 * success flag and calls checkLoadFinished.
 */
package com.telralor.game.ui.user.seller.sellgoods;

import com.telralor.game.e.seller.AttributeLoader;

class SellProductBaseCheckCallback implements AttributeLoader.AttributeCallback {
    final SellProductBaseFragment fragment;

    SellProductBaseCheckCallback(SellProductBaseFragment fragment) { this.fragment = fragment; }

    @Override
	public boolean isActive() {
		return this.fragment.isActive();
	}

	@Override
	public void onResult(boolean success) {
		this.fragment.checkLoadFinished();
	}
}
