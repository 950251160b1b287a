/*
 * Links the pull gesture on the prizes list to the prizes view, so every pull calls its refresh
 * whatever the refresh mode.
 */
package com.telralor.game.ui.user;

import com.telralor.game.ui.component.PullRefreshHelper;
import com.telralor.game.ui.component.pulltorefresh.PullToRefreshListView;

class MyPrizesRefresher extends PullRefreshHelper {
    final MyPrizesView view;

    MyPrizesRefresher(MyPrizesView prizesView, PullToRefreshListView listView) {
        super(listView);
        this.view = prizesView;
    }

    @Override
    public void onRefresh(RefreshMode mode) {
        this.view.refresh();
    }
}
