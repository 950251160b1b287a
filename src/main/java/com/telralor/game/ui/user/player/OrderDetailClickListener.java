/*
 * Forwards a click to PlayerOrderDetailFgt.openEntrustTrade; the clicked view is not passed on, so
 * one instance can serve several views.
 */
package com.telralor.game.ui.user.player;

import android.view.View;

/**
 * Opens the entrust trade page of {@link PlayerOrderDetailFgt}.
 */
class OrderDetailClickListener implements View.OnClickListener {
    final PlayerOrderDetailFgt fragment;

    OrderDetailClickListener(PlayerOrderDetailFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.openEntrustTrade();
    }
}
