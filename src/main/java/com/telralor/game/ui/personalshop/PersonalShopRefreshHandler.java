/*
 * Connects the shop list's pull-to-refresh to the owner fragment: any refresh, whatever
 * RefreshMode it reports, calls refreshData(true) on the PersonalShopFragment given at
 * construction.
 */
package com.telralor.game.ui.personalshop;

import com.telralor.game.ui.component.PullRefreshHelper;
import com.telralor.game.ui.component.pulltorefresh.PullToRefreshBase;
import com.telralor.game.ui.component.pulltorefresh.PullToRefreshListView;

class PersonalShopRefreshHandler extends PullRefreshHelper {

    final PersonalShopFragment owner;

    PersonalShopRefreshHandler(PersonalShopFragment owner,
                               PullToRefreshListView listView, PullToRefreshBase.Mode scrollEvent) {
        super(listView, scrollEvent);
        this.owner = owner;
    }

    @Override
    public void onRefresh(RefreshMode mode) {
        owner.refreshData(true);
    }
}
