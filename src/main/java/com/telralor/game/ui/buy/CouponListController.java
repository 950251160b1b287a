/*
 * Connects the coupon pull-to-refresh list to UseCouponFragment.
 */
package com.telralor.game.ui.buy;

import com.telralor.game.ui.component.PullRefreshHelper;
import com.telralor.game.ui.component.pulltorefresh.PullToRefreshListView;

class CouponListController extends PullRefreshHelper {
    final UseCouponFragment fragment;

    CouponListController(UseCouponFragment owner, PullToRefreshListView listView) {
        super(listView);
        this.fragment = owner;
    }

    @Override
    public void onRefresh(PullRefreshHelper.RefreshMode mode) {
        // mode is ignored, so every refresh reloads the whole list through onRefreshRequested.
        this.fragment.onRefreshRequested();
    }
}
