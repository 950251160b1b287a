/*
 * Click handler for another view of an order row that asks the adapter's fragment to open the
 * stored order, passing true as the second argument.
 */
package com.telralor.game.ui.user.seller;

import android.view.View;

import com.telralor.game.ui.user.player.OrderInfo;

class ExpandOrderThirdClickListener implements View.OnClickListener {

    final SellerOrderListFgt.OrderListAdapter holder;
    final OrderInfo order;

    ExpandOrderThirdClickListener(SellerOrderListFgt.OrderListAdapter parent, OrderInfo info) {
        holder = parent;
        order = info;
    }

    @Override
    public void onClick(View v) {
        holder.fragment.openOrder(order, true);
    }
}
