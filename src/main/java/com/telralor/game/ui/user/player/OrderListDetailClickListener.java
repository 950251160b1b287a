package com.telralor.game.ui.user.player;

import android.view.View;

/**
 * Opens the refund application for an order of the order list.
 */
class OrderListDetailClickListener implements View.OnClickListener {
    final PlayerOrderListFgt.OrderListAdapter holder;
    final OrderInfo order;

    OrderListDetailClickListener(PlayerOrderListFgt.OrderListAdapter holder, OrderInfo order) {
        this.holder = holder;
        this.order = order;
    }

    @Override
    public void onClick(View v) {
        // Opens the refund application for the order bound to this row.
        holder.fragment.openApplyRefund(order);
    }
}
