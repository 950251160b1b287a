/*
 * Binds pull-to-refresh on the message list to a full reload of the fragment. The refresh mode is
 * ignored, so every mode does the same thing.
 */
package com.telralor.game.ui.user;

import com.telralor.game.ui.component.PullRefreshHelper;
import com.telralor.game.ui.component.pulltorefresh.PullToRefreshListView;

class PersonalMsgRefreshListener extends PullRefreshHelper {
    final PersonalMsgFgt fragment;

    PersonalMsgRefreshListener(PersonalMsgFgt fragment, PullToRefreshListView listView) {
        super(listView);
        this.fragment = fragment;
    }

    @Override
    public void onRefresh(PullRefreshHelper.RefreshMode mode) {
        this.fragment.reload();
    }
}
