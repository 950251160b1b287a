/*
 * Click handler for an order row that asks the adapter's owning fragment to open the stored order,
 * passing true as the second argument.
 */
package com.telralor.game.ui.user.seller;

import android.view.View;

import com.telralor.game.ui.user.player.OrderInfo;

class ExpandOrderAltClickListener implements View.OnClickListener {

    final SellerOrderListFgt.OrderListAdapter holder;
    final OrderInfo order;

    ExpandOrderAltClickListener(SellerOrderListFgt.OrderListAdapter parent, OrderInfo info) {
        holder = parent;
        order = info;
    }

    @Override
    public void onClick(View v) {
        holder.fragment.openOrder(order, true);
    }
}
