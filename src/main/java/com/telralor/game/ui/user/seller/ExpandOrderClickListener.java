/*
 * Click handler for an order row; it asks the list adapter's owning fragment to open the stored
 * order, passing true as the second argument.
 */
package com.telralor.game.ui.user.seller;

import android.view.View;

import com.telralor.game.ui.user.player.OrderInfo;

class ExpandOrderClickListener implements View.OnClickListener {

    final SellerOrderListFgt.OrderListAdapter holder;
    final OrderInfo order;

    ExpandOrderClickListener(SellerOrderListFgt.OrderListAdapter parent, OrderInfo info) {
        holder = parent;
        order = info;
    }

    @Override
    public void onClick(View v) {
        holder.fragment.openOrder(order, true);
    }
}
