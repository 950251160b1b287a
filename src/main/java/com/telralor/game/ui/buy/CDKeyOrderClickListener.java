/*
 * Pay button handler: the order is created only when the entered phone number is empty or valid.
 */
package com.telralor.game.ui.buy;

import android.view.View;

class CDKeyOrderClickListener implements View.OnClickListener {
    final Buy_WP_CDKey_Fragment fragment;

    CDKeyOrderClickListener(Buy_WP_CDKey_Fragment owner) {
        this.fragment = owner;
    }

    public void onClick(View v) {
        if (this.fragment.checkPhoneNumber()) {
            this.fragment.createOrder();
        }
    }
}
