/*
 * Click handler that opens the panel's confirm dialog for agreeing to a refund, sending role 2
 * with agree true.
 */
package com.telralor.game.ui.user.player;

import android.view.View;

class AgreeSellerRefundListener implements View.OnClickListener {
    final RefundPanel owner;

    AgreeSellerRefundListener(RefundPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.confirmAgree(2, true);
    }
}
