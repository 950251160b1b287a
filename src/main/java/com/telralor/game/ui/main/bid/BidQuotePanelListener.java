/*
 * Confirm-dialog callback that deletes the fragment's quote when the user confirms. Cancelling is
 * a no-op.
 */
package com.telralor.game.ui.main.bid;

import com.telralor.game.ui.common.ConfirmDialog;

class BidQuotePanelListener implements ConfirmDialog.ConfirmCallback {

    final BidQuoteFragment fragment;

    BidQuotePanelListener(BidQuoteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConfirm() {
        this.fragment.deleteQuote();
    }

    @Override
    public void onCancel() {

    }
}
