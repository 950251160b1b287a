/*
 * Picture-list result handler. On every result, successful or not, it stores the returned list on
 * the fragment and then calls checkLoadFinished.
 */
package com.telralor.game.ui.user.seller.sellgoods;

import com.telralor.game.e.seller.PicList;

class SellProductBaseCallback implements PicList.PicListener {
    final SellProductBaseFragment fragment;

    SellProductBaseCallback(SellProductBaseFragment fragment) { this.fragment = fragment; }

    @Override
	public boolean isActive() {
		return this.fragment.isActive();
	}

	@Override
	public void onPicsResult(PicList picList, boolean success, final String message) {
		this.fragment.pictures = picList;
		this.fragment.checkLoadFinished();
	}
}
