/*
 * Confirm-dialog callback that deletes the fragment's bid when the user confirms. Cancelling does
 * nothing.
 */
package com.telralor.game.ui.main.bid;

import com.telralor.game.ui.common.ConfirmDialog;

class BidPublishPanelListener implements ConfirmDialog.ConfirmCallback {

    final BidPublishFragment fragment;

    BidPublishPanelListener(BidPublishFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConfirm() {
        fragment.deleteBid();
    }

    @Override
    public void onCancel() {
    }
}
