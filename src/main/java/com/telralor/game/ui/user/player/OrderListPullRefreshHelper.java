/*
 * Binds a pull to refresh list view of one order page to PullRefreshHelper, passing the list view
 * and mode to the superclass and keeping the pager adapter; onRefresh is empty, so a pull triggers
 * no reload.
 */
package com.telralor.game.ui.user.player;

import com.telralor.game.ui.component.PullRefreshHelper;
import com.telralor.game.ui.component.pulltorefresh.PullToRefreshBase;
import com.telralor.game.ui.component.pulltorefresh.PullToRefreshListView;

/**
 * Pull to refresh helper of an order list page; refreshing does nothing.
 */
class OrderListPullRefreshHelper extends PullRefreshHelper {
    final PlayerOrderListFgt.OrderPagerAdapter adapter;

    OrderListPullRefreshHelper(PlayerOrderListFgt.OrderPagerAdapter pagerAdapter, PullToRefreshListView listView, PullToRefreshBase.Mode callback) {
        super(listView, callback);
        adapter = pagerAdapter;
    }

    @Override
    public void onRefresh(PullRefreshHelper.RefreshMode mode) {
    }
}
