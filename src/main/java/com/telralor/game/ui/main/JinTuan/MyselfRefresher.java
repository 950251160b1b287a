/*
 * Links the pull gesture on MyselfTuanView's list to requestJokes, which reads this helper's mode
 * to pick the start offset; the mode argument itself is not used here.
 */
package com.telralor.game.ui.main.JinTuan;

import com.telralor.game.ui.component.PullRefreshHelper;
import com.telralor.game.ui.component.pulltorefresh.PullToRefreshListView;

class MyselfRefresher extends PullRefreshHelper{
    final MyselfTuanView owner;

    MyselfRefresher(MyselfTuanView owner, PullToRefreshListView pullToRefreshListView) {
        super(pullToRefreshListView);
        this.owner = owner;
    }

    @Override
    public void onRefresh(RefreshMode mode) {
        owner.requestJokes();
    }
}
