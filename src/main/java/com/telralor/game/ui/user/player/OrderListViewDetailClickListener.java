/*
 * Row click listener for one order; it calls handleOrderClick with true, as
 * OrderListConfirmClickListener does, whereas OrderListCancelClickListener passes false.
 */
package com.telralor.game.ui.user.player;

import android.view.View;

/**
 * Handles a click on an order of the order list.
 */
class OrderListViewDetailClickListener implements View.OnClickListener {
    final PlayerOrderListFgt.OrderListAdapter holder;
    final OrderInfo order;

    OrderListViewDetailClickListener(PlayerOrderListFgt.OrderListAdapter holder, OrderInfo order) {
        this.holder = holder;
        this.order = order;
    }

    @Override
    public void onClick(View v) {
        holder.fragment.handleOrderClick(order, true);
    }
}
