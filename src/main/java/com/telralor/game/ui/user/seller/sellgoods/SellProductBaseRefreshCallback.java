/*
 * Response handler that calls onSellerAccountCleared on the fragment for every response,
 * successful or not. It reads neither the entity nor the message.
 */
package com.telralor.game.ui.user.seller.sellgoods;

import com.telralor.game.data.ResponseListener;

class SellProductBaseRefreshCallback implements ResponseListener {
    final SellProductBaseFragment fragment;

    SellProductBaseRefreshCallback(SellProductBaseFragment fragment) { this.fragment = fragment; }

    @Override
	public boolean isActive() {
		return this.fragment.isActive();
	}

	@Override
	public void onResponse(Object entity, final String message, boolean success) {
		this.fragment.onSellerAccountCleared();
	}
}
