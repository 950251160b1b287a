/*
 * Pull-to-refresh helper for one seller order list page. The superclass gets the list view and
 * mode, and the pager adapter that created this helper is kept in listener.
 */
package com.telralor.game.ui.user.seller;

import com.telralor.game.ui.component.PullRefreshHelper;
import com.telralor.game.ui.component.pulltorefresh.PullToRefreshBase;
import com.telralor.game.ui.component.pulltorefresh.PullToRefreshListView;

class SellerOrderPullRefreshAdapter extends PullRefreshHelper {

    final SellerOrderListFgt.OrderPagerAdapter listener;

    SellerOrderPullRefreshAdapter(SellerOrderListFgt.OrderPagerAdapter parent, PullToRefreshListView listView, PullToRefreshBase.Mode callback) {
        super(listView, callback);
        listener = parent;
    }

    @Override
    public void onRefresh(RefreshMode mode) {
    }
}
