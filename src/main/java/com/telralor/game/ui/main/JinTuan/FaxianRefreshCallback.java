/*
 * Handles responses to FaxianJokeView.requestJokes: it updates the shared list and then ends the
 * pull-to-refresh state.
 */
package com.telralor.game.ui.main.JinTuan;

import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.ui.component.PullRefreshHelper;

class FaxianRefreshCallback implements ApiConfig.ApiCallback{
    final FaxianJokeView owner;

    FaxianRefreshCallback(FaxianJokeView owner){
        this.owner = owner;
    }

    @Override
    public void onSuccess(String respond) {
        // Clearing before parseJokes makes an Up refresh replace the list with the response, while
        // other modes append to it; malformed JSON still reaches onRefreshComplete.
        if (owner.refresher.getMode() == PullRefreshHelper.RefreshMode.Up) {
            owner.jokes.clear();
        }
        owner.parseJokes(respond);
        // onRefreshComplete runs after success and after failure alike, closing the refresh indicator
        // in both cases.
        owner.refresher.onRefreshComplete();
    }

    @Override
    public void onFailure(int code, String status) {
        owner.refresher.onRefreshComplete();
    }
}
