/*
 * Refund listener: after a successful submit, and only if the detail fragment has an order list to
 * notify, it asks that list to refresh and marks the detail fragment dirty.
 */
package com.telralor.game.ui.user.seller;

import com.telralor.game.ui.user.player.ApplyRefundFgt;

class RefundApplyCallback implements ApplyRefundFgt.RefundListener {

    private final SellerOrderDetailFgt fgt;

    public RefundApplyCallback(SellerOrderDetailFgt fgt) {
        this.fgt = fgt;
    }

    @Override
    public void onSubmitted(boolean success) {

        if (success && fgt.orderListFragment != null) {
            fgt.orderListFragment.onRefreshRequested(true);
            fgt.dirty = true;
        }
    }
}
