package com.telralor.game.ui.user.player;

import android.view.View;

/**
 * Shows the detail popup of an order of the order list.
 */
class OrderListActionClickListener implements View.OnClickListener {
    final PlayerOrderListFgt.OrderListAdapter holder;
    final OrderInfo order;

    OrderListActionClickListener(PlayerOrderListFgt.OrderListAdapter holder, OrderInfo order) {
        this.holder = holder;
        this.order = order;
    }

    @Override
    public void onClick(View v) {
        // Shows the detail popup for the order bound to this row.
        holder.fragment.showOrderDetailPopup(order);
    }
}
