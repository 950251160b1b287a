/*
 * Connects a PullToRefreshListView to GoodsSortViewFragment by forwarding every refresh to
 * loadCurrent.
 */
package com.telralor.game.ui.main;

import com.telralor.game.ui.component.PullRefreshHelper;
import com.telralor.game.ui.component.pulltorefresh.PullToRefreshListView;

/**
 * The goods list of GoodsSortViewFragment: a pull down reloads the current tab, a pull up loads
 * its next page.
 */
class GoodsListRefreshHelper extends PullRefreshHelper {
    final GoodsSortViewFragment fragment;

    GoodsListRefreshHelper(GoodsSortViewFragment fragment, PullToRefreshListView listView) {
        super(listView);
        this.fragment = fragment;
    }

    @Override
    public void onRefresh(RefreshMode mode) {
        // The flag is true only for RefreshMode.Up; every other mode passes false.
        fragment.loadCurrent(mode == RefreshMode.Up);
    }
}
