/*
 * Turns every pull on the share list, in either direction, into
 * ShareHappyFgtHelper.loadPage(false); the mode argument is not used here.
 */
package com.telralor.game.ui.faxian;

import com.telralor.game.ui.component.PullRefreshHelper;
import com.telralor.game.ui.component.pulltorefresh.PullToRefreshListView;

class FaXianRefreshListener extends PullRefreshHelper {
	final ShareHappyFgtHelper owner;
	
	FaXianRefreshListener(ShareHappyFgtHelper owner, PullToRefreshListView pullList) {
		super(pullList);
		this.owner = owner;
	}
	
	@Override
	public void onRefresh(RefreshMode mode) {
		owner.loadPage(false);
	}
}
