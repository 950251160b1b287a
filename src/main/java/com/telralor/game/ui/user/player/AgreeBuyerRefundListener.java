/*
 * Click handler that opens the panel's confirm dialog for agreeing to a refund, sending role 1
 * with agree true.
 */
package com.telralor.game.ui.user.player;

import android.view.View;

class AgreeBuyerRefundListener implements View.OnClickListener {
    final RefundPanel owner;

    AgreeBuyerRefundListener(RefundPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.confirmAgree(1, true);
    }
}
