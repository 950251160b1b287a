/*
 * Load callback used when an order is opened from the list. When the game load reports back, it
 * opens the stored order by type with the stored refund flag, whether or not the load was
 * cancelled. isActive defers to the list fragment.
 */
package com.telralor.game.ui.user.seller;

import com.telralor.game.home.catalog.HomeDataManager.LoadCallback;
import com.telralor.game.ui.user.player.OrderInfo;

class OrderListLoadCallback implements LoadCallback {

    private final SellerOrderListFgt fgt;
    private final OrderInfo item;
    private final boolean refund;

    public OrderListLoadCallback(SellerOrderListFgt fgt, OrderInfo item, boolean refund) {
        this.fgt = fgt;
        this.item = item;
        this.refund = refund;
    }

    @Override
    public boolean isActive() {
        return this.fgt.isActive();
    }

    @Override
    public void onGameLoaded(String gameId, boolean cancelled) {

        this.fgt.openOrderByType(this.item, refund);
    }
}
