package com.telralor.game.ui.user.player;

import android.view.View;

/**
 * Handles a click on an order of the order list.
 */
class OrderListConfirmClickListener implements View.OnClickListener {
    final PlayerOrderListFgt.OrderListAdapter holder;
    final OrderInfo order;

    OrderListConfirmClickListener(PlayerOrderListFgt.OrderListAdapter holder, OrderInfo order) {
        this.holder = holder;
        this.order = order;
    }

    @Override
    public void onClick(View v) {
        // Passes true to handleOrderClick, the same as the detail click.
        holder.fragment.handleOrderClick(order, true);
    }
}
