/*
 * Starts the sell request when the sell button is clicked.
 */
package com.telralor.game.ui.user.shoujin;

import android.view.View;

class SellClickListener implements View.OnClickListener {
    final SellProductToPlatformFgt fragment;

    SellClickListener(SellProductToPlatformFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.submitSell();
    }
}
