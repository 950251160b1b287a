/*
 * Creates an order from BuyDDFragment only after checkInput returns true; a false result ends the
 * click with no order.
 */
package com.telralor.game.ui.buy;

import android.view.View;

class BuyDDSubmitClickListener implements View.OnClickListener {
    final BuyDDFragment fragment;

    BuyDDSubmitClickListener(BuyDDFragment owner) {
        this.fragment = owner;
    }

    public void onClick(View v) {
        if (this.fragment.checkInput()) {
            this.fragment.createOrder();
        }
    }
}
