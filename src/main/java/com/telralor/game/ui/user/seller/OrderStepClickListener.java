/*
 * Click handler that opens the DD detail view of the order by calling showDdDetail.
 */
package com.telralor.game.ui.user.seller;

import android.view.View;

class OrderStepClickListener implements View.OnClickListener {

    private final SellerOrderDetailFgt fgt;

    public OrderStepClickListener(SellerOrderDetailFgt fgt) {
        this.fgt = fgt;
    }

    @Override
    public void onClick(View view) {

        fgt.showDdDetail();
    }
}
