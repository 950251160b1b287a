/*
 * Click handler that shows the order snapshot in SNAPSHOT_STAY mode, whereas OrderActionCallback's
 * confirm path uses SNAPSHOT_THEN_LEAVE.
 */
package com.telralor.game.ui.user.seller;

import android.view.View;

class OrderCodeClickListener implements View.OnClickListener {

    private final SellerOrderDetailFgt fgt;

    public OrderCodeClickListener(SellerOrderDetailFgt fgt) {
        this.fgt = fgt;
    }

    @Override
    public void onClick(View view) {

        this.fgt.showSnapshot(SellerOrderDetailFgt.SNAPSHOT_STAY);
    }
}
