/*
 * Pull-to-refresh helper for the SellerDDFragment list. It hands the list view and a
 * PullToRefreshBase.Mode to the superclass constructor and keeps the fragment reference alongside
 * them.
 */
package com.telralor.game.ui.user.seller;

import com.telralor.game.ui.component.PullRefreshHelper;
import com.telralor.game.ui.component.pulltorefresh.PullToRefreshBase;
import com.telralor.game.ui.component.pulltorefresh.PullToRefreshListView;

class ListRefreshHandler extends PullRefreshHelper {

	private final SellerDDFragment fragment;

	public ListRefreshHandler(SellerDDFragment fragment,
			PullToRefreshListView listView, PullToRefreshBase.Mode listener) {
		super(listView, listener);
		this.fragment = fragment;
	}

	@Override
	public void onRefresh(PullRefreshHelper.RefreshMode mode) {
	}
}
