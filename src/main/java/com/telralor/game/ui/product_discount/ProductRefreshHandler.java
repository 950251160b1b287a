/*
 * Pull-to-refresh handler for the discount list that reloads through loadGoods(true) for any
 * RefreshMode. setupList creates it with Mode.DISABLED and pulling off, and loadGoods skips its
 * loading state while this helper reports a refresh.
 */
package com.telralor.game.ui.product_discount;

import com.telralor.game.ui.component.PullRefreshHelper;
import com.telralor.game.ui.component.pulltorefresh.PullToRefreshBase;
import com.telralor.game.ui.component.pulltorefresh.PullToRefreshListView;

class ProductRefreshHandler extends PullRefreshHelper {

    final DiscountProductsFragment owner;

    ProductRefreshHandler(DiscountProductsFragment owner,
                                     PullToRefreshListView listView, PullToRefreshBase.Mode scrollEvent) {
        super(listView, scrollEvent);
        this.owner = owner;
    }

    @Override
    public void onRefresh(RefreshMode mode) {
        owner.loadGoods(true);
    }
}
