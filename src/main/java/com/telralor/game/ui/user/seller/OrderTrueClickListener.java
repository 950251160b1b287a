package com.telralor.game.ui.user.seller;

import android.view.View;

/**
 * Confirms receipt with true on click.
 */
class OrderTrueClickListener implements View.OnClickListener {

    private final SellerOrderDetailFgt fgt;

    public OrderTrueClickListener(SellerOrderDetailFgt fgt) {
        this.fgt = fgt;
    }

    @Override
    public void onClick(View view) {

        fgt.confirmReceive(true);
    }
}
