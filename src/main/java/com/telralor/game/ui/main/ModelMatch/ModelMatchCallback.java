/*
 * Handles the list API response for a ModelMatchFgt refresh: in Up mode the fragment's items are
 * cleared before the response is parsed, and the pull-to-refresh indicator is completed on both
 * success and failure.
 */
package com.telralor.game.ui.main.ModelMatch;

import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.ui.component.PullRefreshHelper;

class ModelMatchCallback implements ApiConfig.ApiCallback {
    final ModelMatchFgt fragment;
    final PullRefreshHelper.RefreshMode mode;

    ModelMatchCallback(ModelMatchFgt fgt, PullRefreshHelper.RefreshMode mode) {
        this.fragment = fgt;
        this.mode = mode;
    }

    @Override
    public void onSuccess(String responseData) {
        if (this.mode == PullRefreshHelper.RefreshMode.Up) {
            fragment.items.clear();
        }
        fragment.parseList(responseData);
        fragment.pullHelper.onRefreshComplete();
    }

    @Override
    public void onFailure(int errorCode, String errorMsg) {
        fragment.pullHelper.onRefreshComplete();
    }
}
