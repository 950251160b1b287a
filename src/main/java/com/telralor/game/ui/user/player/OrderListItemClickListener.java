/*
 * Row click listener bound to one order; a click hands that order to the owning
 * PlayerOrderListFgt's shareOrder through the adapter's fragment field.
 */
package com.telralor.game.ui.user.player;

import android.view.View;

/**
 * Shares an order of the order list.
 */
class OrderListItemClickListener implements View.OnClickListener {
    final PlayerOrderListFgt.OrderListAdapter holder;
    final OrderInfo order;

    OrderListItemClickListener(PlayerOrderListFgt.OrderListAdapter holder, OrderInfo order) {
        this.holder = holder;
        this.order = order;
    }

    @Override
    public void onClick(View v) {
        holder.fragment.shareOrder(order);
    }
}
