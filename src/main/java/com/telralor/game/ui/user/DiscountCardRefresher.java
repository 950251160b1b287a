/*
 * Links the pull gesture on the discount-card list to its fragment. Any pull, whatever the refresh
 * mode, reloads the cards from the start.
 */
package com.telralor.game.ui.user;

import com.telralor.game.ui.component.PullRefreshHelper;
import com.telralor.game.ui.component.pulltorefresh.PullToRefreshListView;

class DiscountCardRefresher extends PullRefreshHelper {
    final DiscountCardListFgt listFragment;

    DiscountCardRefresher(DiscountCardListFgt listFragment, PullToRefreshListView listView) {
        super(listView);
        this.listFragment = listFragment;
    }

    @Override
    public void onRefresh(RefreshMode mode) {
        this.listFragment.refresh();
    }
}
