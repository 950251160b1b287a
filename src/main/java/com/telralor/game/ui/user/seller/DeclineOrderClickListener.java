/*
 * Calls confirmAcceptOrder(false) on its fragment; AcceptOrderClickListener does the same with
 * true.
 */
package com.telralor.game.ui.user.seller;

import android.view.View;

/**
 * Confirms receipt with false on click.
 */
class DeclineOrderClickListener implements View.OnClickListener {

    private final SellerOrderDetailFgt fgt;

    public DeclineOrderClickListener(SellerOrderDetailFgt fgt) {
        this.fgt = fgt;
    }

    @Override
    public void onClick(View view) {

        fgt.confirmAcceptOrder(false);
    }
}
