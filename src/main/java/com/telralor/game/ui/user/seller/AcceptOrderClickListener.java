/*
 * Calls confirmAcceptOrder(true) on its fragment; DeclineOrderClickListener does the same with
 * false.
 */
package com.telralor.game.ui.user.seller;

import android.view.View;

/**
 * Confirms receipt with true on click.
 */
class AcceptOrderClickListener implements View.OnClickListener {

    private final SellerOrderDetailFgt fgt;

    public AcceptOrderClickListener(SellerOrderDetailFgt fgt) {
        this.fgt = fgt;
    }

    @Override
    public void onClick(View view) {

        fgt.confirmAcceptOrder(true);
    }
}
