/*
 * Click handler that opens the panel's confirm dialog for refusing a refund, sending role 1 with
 * agree false.
 */
package com.telralor.game.ui.user.player;

import android.view.View;

class RejectBuyerRefundListener implements View.OnClickListener {
    final RefundPanel owner;

    RejectBuyerRefundListener(RefundPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.confirmAgree(1, false);
    }
}
