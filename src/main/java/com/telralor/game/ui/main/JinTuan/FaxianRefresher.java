/*
 * Connects the pull gesture on the joke list to FaxianJokeView: each refresh, whatever its mode,
 * calls requestJokes, which reads the mode back from this helper.
 */
package com.telralor.game.ui.main.JinTuan;

import com.telralor.game.ui.component.PullRefreshHelper;
import com.telralor.game.ui.component.pulltorefresh.PullToRefreshListView;

class FaxianRefresher extends PullRefreshHelper{
    final FaxianJokeView owner;

    FaxianRefresher(FaxianJokeView owner, PullToRefreshListView pullToRefreshListView) {
        super(pullToRefreshListView);
        this.owner = owner;
    }

    @Override
    public void onRefresh(RefreshMode mode) {
        owner.requestJokes();
    }
}
