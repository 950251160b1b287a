package com.telralor.game.ui.user.player;

import android.view.View;

/**
 * Reloads the orders and shows the current page of {@link PlayerOrderListFgt}.
 */
class OrderListRefreshClickListener implements View.OnClickListener {
    final PlayerOrderListFgt fragment;

    OrderListRefreshClickListener(PlayerOrderListFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Every order is reloaded before the current page is redrawn.
        fragment.reloadOrders(-1);
        fragment.showCurrentPage();
    }
}
