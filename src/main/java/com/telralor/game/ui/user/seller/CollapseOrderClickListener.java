/*
 * Click handler for one order row in the seller order list. It asks the adapter's owning fragment
 * to open the stored order and passes false as the second argument, where the expand listeners
 * pass true.
 */
package com.telralor.game.ui.user.seller;

import android.view.View;

import com.telralor.game.ui.user.player.OrderInfo;

class CollapseOrderClickListener implements View.OnClickListener {

    final SellerOrderListFgt.OrderListAdapter holder;
    final OrderInfo order;

    CollapseOrderClickListener(SellerOrderListFgt.OrderListAdapter parent, OrderInfo info) {
        holder = parent;
        order = info;
    }

    @Override
    public void onClick(View v) {
        holder.fragment.openOrder(order, false);
    }
}
