/*
 * Forwards a click on its view to the bank-selection fragment's onSelectBankClick and keeps no
 * state of its own.
 */
package com.telralor.game.ui.user.balance;

import android.view.View;

class SelectBankClickListener implements View.OnClickListener {

    final SelectBankFgt fragment;


    SelectBankClickListener(SelectBankFgt fgtSelectBank) {
        fragment = fgtSelectBank;
    }

    @Override
    public void onClick(View v) {
        fragment.onSelectBankClick();
    }
}
