/*
 * Forwards a click to PlayerOrderDetailFgt.openDdDetail; the clicked view is not passed on, so one
 * instance can serve several views.
 */
package com.telralor.game.ui.user.player;

import android.view.View;

/**
 * Opens the DD detail page of {@link PlayerOrderDetailFgt}.
 */
class OrderDetailFetchClickListener implements View.OnClickListener {
    final PlayerOrderDetailFgt fragment;

    OrderDetailFetchClickListener(PlayerOrderDetailFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.openDdDetail();
    }
}
