/*
 * Confirm-dialog answer for the detail screen. Confirming shows the order snapshot in
 * SNAPSHOT_THEN_LEAVE mode. Cancelling asks the order list to refresh and then leaves the screen.
 */
package com.telralor.game.ui.user.seller;

import com.telralor.game.ui.common.ConfirmDialog;

class OrderActionCallback implements ConfirmDialog.ConfirmCallback {

    private final SellerOrderDetailFgt fgt;

    public OrderActionCallback(SellerOrderDetailFgt fgt) {
        this.fgt = fgt;
    }

    @Override
    public void onConfirm() {

        this.fgt.showSnapshot(SellerOrderDetailFgt.SNAPSHOT_THEN_LEAVE);
    }

    @Override
    public void onCancel() {

        this.fgt.orderListFragment.onRefreshRequested(true);
        this.fgt.getActivity().onBackPressed();
    }
}
