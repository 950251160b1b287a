/*
 * Click handler that only calls confirmDelivery on the order detail fragment it was built with.
 */
package com.telralor.game.ui.user.seller;

import android.view.View;

class DetailActionClickListener implements View.OnClickListener {

    private final SellerOrderDetailFgt fgt;

    public DetailActionClickListener(SellerOrderDetailFgt fgt) {
        this.fgt = fgt;
    }

    @Override
    public void onClick(View view) {

        fgt.confirmDelivery();
    }
}
