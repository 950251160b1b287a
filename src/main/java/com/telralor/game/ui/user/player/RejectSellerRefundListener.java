/*
 * Click handler that opens the panel's confirm dialog for refusing a refund, sending role 2 with
 * agree false.
 */
package com.telralor.game.ui.user.player;

import android.view.View;

class RejectSellerRefundListener implements View.OnClickListener {
    final RefundPanel owner;

    RejectSellerRefundListener(RefundPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.confirmAgree(2, false);
    }
}
