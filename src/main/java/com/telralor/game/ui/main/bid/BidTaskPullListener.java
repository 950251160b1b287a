/*
 * Connects pull-to-refresh gestures on the bid list to the fragment's loader for the current page.
 */
package com.telralor.game.ui.main.bid;

import com.telralor.game.ui.component.PullRefreshHelper;
import com.telralor.game.ui.component.pulltorefresh.PullToRefreshListView;

class BidTaskPullListener extends PullRefreshHelper {
    final BidTaskFragment fragment;

    BidTaskPullListener(BidTaskFragment bidTaskFragment, PullToRefreshListView listView) {
        super(listView);
        this.fragment = bidTaskFragment;
    }

    @Override
    public void onRefresh(PullRefreshHelper.RefreshMode mode) {
        // An upward pull passes true to the loader; any other refresh mode passes false.
        BidTaskFragment.accessLoadCurrent(this.fragment, mode == PullRefreshHelper.RefreshMode.Up);
    }
}
