/*
 * Click handler that only opens the apply-refund flow through showApplyRefund on the detail
 * fragment.
 */
package com.telralor.game.ui.user.seller;

import android.view.View;

class OrderReloadClickListener implements View.OnClickListener {

    private final SellerOrderDetailFgt fgt;

    public OrderReloadClickListener(SellerOrderDetailFgt fgt) {
        this.fgt = fgt;
    }

    @Override
    public void onClick(View view) {

        this.fgt.showApplyRefund();
    }
}
