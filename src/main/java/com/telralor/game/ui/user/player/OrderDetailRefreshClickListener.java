/*
 * Forwards a click on any view to PlayerOrderDetailFgt.startPayment; the clicked view is ignored,
 * whatever its name suggests.
 */
package com.telralor.game.ui.user.player;

import android.view.View;

/**
 * Starts the payment of {@link PlayerOrderDetailFgt}.
 */
class OrderDetailRefreshClickListener implements View.OnClickListener {
    final PlayerOrderDetailFgt fragment;

    OrderDetailRefreshClickListener(PlayerOrderDetailFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.startPayment();
    }
}
