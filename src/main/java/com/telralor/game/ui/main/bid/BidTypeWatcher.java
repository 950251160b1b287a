/*
 * Hands the complete type text to onTypeChanged after every edit, leaving the fragment to decide
 * which kind of quote applies.
 */
package com.telralor.game.ui.main.bid;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Switches the quote between an item sale and a boosting service as the type text changes.
 */
class BidTypeWatcher implements TextWatcher {

    final BidQuoteFragment fragment;

    BidTypeWatcher(BidQuoteFragment fragment) {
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
        // Runs on each keystroke, so onTypeChanged also sees intermediate text such as an empty
        // field.
        this.fragment.onTypeChanged(s.toString());
    }
}
