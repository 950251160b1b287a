/*
 * Forwards a click on any view to PlayerOrderDetailFgt.applyRefund; the clicked view is not passed
 * on or checked.
 */
package com.telralor.game.ui.user.player;

import android.view.View;

/**
 * Starts the refund application of {@link PlayerOrderDetailFgt}.
 */
class OrderDetailCloseClickListener implements View.OnClickListener {
    final PlayerOrderDetailFgt fragment;

    OrderDetailCloseClickListener(PlayerOrderDetailFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.applyRefund();
    }
}
