/*
 * Forwards a click on any view to PlayerOrderDetailFgt.applyRefund; the clicked view is ignored,
 * so one instance can serve several views.
 */
package com.telralor.game.ui.user.player;

import android.view.View;

/**
 * Starts the refund application of {@link PlayerOrderDetailFgt}.
 */
class DetailRefreshClickListener implements View.OnClickListener {
    final PlayerOrderDetailFgt fragment;

    DetailRefreshClickListener(PlayerOrderDetailFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.applyRefund();
    }
}
