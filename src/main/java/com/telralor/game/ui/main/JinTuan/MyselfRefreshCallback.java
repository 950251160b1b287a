/*
 * Handles MyselfTuanView.requestJokes responses: an Up refresh clears the list first so the
 * response replaces it, other modes append, and the refresh state ends on success or failure.
 */
package com.telralor.game.ui.main.JinTuan;

import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.ui.component.PullRefreshHelper;

class MyselfRefreshCallback implements ApiConfig.ApiCallback{
    final MyselfTuanView owner;

    MyselfRefreshCallback(MyselfTuanView owner){
        this.owner = owner;
    }

    @Override
    public void onSuccess(String respond) {
        if (owner.refresher.getMode() == PullRefreshHelper.RefreshMode.Up) {
            owner.jokes.clear();
        }
        owner.parseJokes(respond);
        owner.refresher.onRefreshComplete();
    }

    @Override
    public void onFailure(int code, String status) {
        owner.refresher.onRefreshComplete();
    }
}
