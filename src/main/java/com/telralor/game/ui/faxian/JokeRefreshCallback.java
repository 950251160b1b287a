/*
 * Handles the reply to a pull on the joke list. After an Up pull it empties jokes first, so the
 * parsed reply replaces them; otherwise the jokes are appended. On success and on failure, the
 * pull spinner is stopped.
 */
package com.telralor.game.ui.faxian;

import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.ui.component.PullRefreshHelper;

class JokeRefreshCallback implements ApiConfig.ApiCallback {
	final JokeListFragment fragment;
	
	JokeRefreshCallback(JokeListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onSuccess(String result) {
		if ( fragment.refreshList.getMode() == PullRefreshHelper.RefreshMode.Up ) {
			fragment.jokes.clear();
		}
		fragment.parseJokes(result);
		fragment.refreshList.onRefreshComplete();
	}
	
	@Override
	public void onFailure(int responseCode, String errMsg) {
		fragment.refreshList.onRefreshComplete();
	}
}
