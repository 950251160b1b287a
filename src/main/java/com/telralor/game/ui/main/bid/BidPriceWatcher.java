/*
 * Reacts only after the price field's text has changed, passing the whole current text to
 * updateDeposit rather than the edited range.
 */
package com.telralor.game.ui.main.bid;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Recomputes the deposit whenever the quoted price changes.
 */
class BidPriceWatcher implements TextWatcher {

    final BidQuoteFragment fragment;

    BidPriceWatcher(BidQuoteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The string can be empty or partly typed, since this runs after every keystroke and
        // deletion.
        this.fragment.updateDeposit(s.toString());
    }
}
