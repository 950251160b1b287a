/*
 * Click handler that opens the entrust trade screen by calling showEntrustTrade on the detail
 * fragment.
 */
package com.telralor.game.ui.user.seller;

import android.view.View;

class OrderClickListener implements View.OnClickListener {

    private final SellerOrderDetailFgt fgt;

    public OrderClickListener(SellerOrderDetailFgt fgt) {
        this.fgt = fgt;
    }

    @Override
    public void onClick(View view) {

        fgt.showEntrustTrade();
    }
}
