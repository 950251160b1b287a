/*
 * Routes every pull on the joke list to JokeListFragment.loadMoreJokes, which reads the refresh
 * mode itself.
 */
package com.telralor.game.ui.faxian;

import com.telralor.game.ui.component.PullRefreshHelper;
import com.telralor.game.ui.component.pulltorefresh.PullToRefreshListView;

class JokeRefreshListener extends PullRefreshHelper {
	final JokeListFragment fragment;
	
	JokeRefreshListener(JokeListFragment fragment, PullToRefreshListView pullList) {
		super(pullList);
		this.fragment = fragment;
	}
	
	@Override
	public void onRefresh(RefreshMode mode) {
		fragment.loadMoreJokes();
	}
}
