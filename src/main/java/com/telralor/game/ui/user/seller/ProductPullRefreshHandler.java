/*
 * Pull-to-refresh helper tied to the owner fragment; the list view and mode are handed to the
 * PullRefreshHelper superclass.
 */
package com.telralor.game.ui.user.seller;

import com.telralor.game.ui.component.PullRefreshHelper;
import com.telralor.game.ui.component.pulltorefresh.PullToRefreshBase.Mode;
import com.telralor.game.ui.component.pulltorefresh.PullToRefreshListView;

class ProductPullRefreshHandler extends PullRefreshHelper {

	final ProductManagerFragment owner;
	
	ProductPullRefreshHandler(ProductManagerFragment o, PullToRefreshListView pullToRefresh, Mode listener) {
		super(pullToRefresh, listener);
		owner = o;
	}

	/**
	 * The body is empty, so a pull starts no load from this class.
	 */
	@Override
	public void onRefresh(PullRefreshHelper.RefreshMode mode) {
	}

}
