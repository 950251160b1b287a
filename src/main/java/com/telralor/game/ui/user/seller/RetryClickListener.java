/*
 * Click handler that calls submitAccount on the entrust trade fragment.
 */
package com.telralor.game.ui.user.seller;

import android.view.View;

class RetryClickListener implements View.OnClickListener {

    private final SellerEntrustTradeFgt fgt;

    public RetryClickListener(SellerEntrustTradeFgt fgt) {
        this.fgt = fgt;
    }

    @Override
    public void onClick(View view) {
        fgt.submitAccount();
    }
}
