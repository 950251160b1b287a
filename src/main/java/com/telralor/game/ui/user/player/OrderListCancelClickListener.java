package com.telralor.game.ui.user.player;

import android.view.View;

/**
 * Handles a click on an order of the order list.
 */
class OrderListCancelClickListener implements View.OnClickListener {
    final PlayerOrderListFgt.OrderListAdapter holder;
    final OrderInfo order;

    OrderListCancelClickListener(PlayerOrderListFgt.OrderListAdapter holder, OrderInfo order) {
        this.holder = holder;
        this.order = order;
    }

    @Override
    public void onClick(View v) {
        // Passes false to handleOrderClick, unlike the detail and confirm clicks.
        holder.fragment.handleOrderClick(order, false);
    }
}
