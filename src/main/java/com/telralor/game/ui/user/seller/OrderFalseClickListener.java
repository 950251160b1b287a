package com.telralor.game.ui.user.seller;

import android.view.View;

/**
 * Confirms receipt with false on click.
 */
class OrderFalseClickListener implements View.OnClickListener {

    private final SellerOrderDetailFgt fgt;

    public OrderFalseClickListener(SellerOrderDetailFgt fgt) {
        this.fgt = fgt;
    }

    @Override
    public void onClick(View view) {

        fgt.confirmReceive(false);
    }
}
