/*
 * Click handler that empties the order list and then reloads the current tab, so clearOrders
 * always runs before refreshTab.
 */
package com.telralor.game.ui.user.seller;

import android.view.View;

class OrderListRefreshListener implements View.OnClickListener {

    private final SellerOrderListFgt fgt;

    public OrderListRefreshListener(SellerOrderListFgt fgt) {
        this.fgt = fgt;
    }

    @Override
    public void onClick(View view) {

        this.fgt.clearOrders();
        this.fgt.refreshTab();
    }
}
