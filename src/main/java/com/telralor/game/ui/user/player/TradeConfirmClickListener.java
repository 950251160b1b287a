package com.telralor.game.ui.user.player;

import android.view.View;

/**
 * Asks the user to confirm receiving the order of {@link PlayerOrderDetailFgt}.
 */
class TradeConfirmClickListener implements View.OnClickListener {
    final PlayerOrderDetailFgt fragment;

    TradeConfirmClickListener(PlayerOrderDetailFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The response listener holds this click listener, so it can reach the fragment.
        PlayerOrderDetailFgt.showConfirmReceive(fragment.rootView, fragment.order, new TradeConfirmResponseListener(this));
    }
}
