package com.telralor.game.ui.user.player;

/**
 * Reloads the order list after a successful refund application from the detail page.
 */
class ApplyRefundResultListener implements ApplyRefundFgt.RefundListener {
    final PlayerOrderDetailFgt fragment;

    ApplyRefundResultListener(PlayerOrderDetailFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSubmitted(boolean success) {
        // Without a list fragment nothing is reloaded and standalone stays unchanged.
        if (success && fragment.listFragment != null) {
            fragment.listFragment.reloadOrders(-1);
            // The detail page is marked standalone only after a successful reload.
            fragment.standalone = true;
        }
    }
}
