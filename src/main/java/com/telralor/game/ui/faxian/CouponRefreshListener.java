/*
 * Connects a pull-to-refresh list to the coupon fragment; every pull reloads the whole list,
 * whatever its mode.
 */
package com.telralor.game.ui.faxian;

import com.telralor.game.ui.component.PullRefreshHelper;
import com.telralor.game.ui.component.pulltorefresh.PullToRefreshListView;

class CouponRefreshListener extends PullRefreshHelper {
	final CouponClaimFragment fragment;
	
	CouponRefreshListener(CouponClaimFragment fragment, PullToRefreshListView pullList) {
		super(pullList);
		this.fragment = fragment;
	}
	
	@Override
	public void onRefresh(RefreshMode mode) {
		fragment.reloadData();
	}
}
