/*
 * Handles a share-list reply for ShareHappyFgtHelper. On success it may first clear the current
 * items, then appends the parsed shares and stops the refresh spinner. On failure it only stops
 * the spinner.
 */
package com.telralor.game.ui.faxian;

import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.ui.component.PullRefreshHelper;

class FaXianLoadCallback implements ApiConfig.ApiCallback {
	final ShareHappyFgtHelper owner;
	final boolean clearOnRefresh;
	
	FaXianLoadCallback(ShareHappyFgtHelper owner, boolean clearOnRefresh) {
		this.owner = owner;
		this.clearOnRefresh = clearOnRefresh;
	}
	
	@Override
	public void onSuccess(String result) {
		if ( owner.root.isActive() ) {
			PullRefreshHelper.RefreshMode mode = owner.refresher.getMode();
			// Clears when asked to at construction or after an Up pull, so the reply replaces the
			// list instead of being appended to it.
			if ( clearOnRefresh || mode == PullRefreshHelper.RefreshMode.Up ) {
				owner.shareItems.clear();
			}
			owner.parseShares(result);
			owner.refresher.onRefreshComplete();
		}
	}
	
	@Override
	public void onFailure(int responseCode, String errMsg) {
		if ( owner.root.isActive() ) {
			owner.refresher.onRefreshComplete();
		}
	}
}
