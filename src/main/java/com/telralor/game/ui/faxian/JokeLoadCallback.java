package com.telralor.game.ui.faxian;

import com.telralor.game.core.net.ApiConfig;

class JokeLoadCallback implements ApiConfig.ApiCallback {
	final JokeListFragment fragment;
	
	JokeLoadCallback(JokeListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onSuccess(String result) {
		// Jokes are only parsed when isActive() returns true.
		if ( fragment.root.isActive() ) {
			fragment.parseJokes(result);
		}
	}
	
	@Override
	public void onFailure(int responseCode, String errMsg) {
		if ( fragment.root.isActive() ) {
			fragment.updateList(); // with no jokes, the error panel shows
		}
	}
}
