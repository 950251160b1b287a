/*
 * Hands the full package price text to the custom package form's seller form helper after every
 * edit, so the fee rows follow each change.
 */
package com.telralor.game.ui.user.seller.sellgoods;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Recomputes the service fee rows whenever the package price changes.
 */
class PriceTextWatcher implements TextWatcher {
    final CustomTaoCanProductFragment fragment;

    PriceTextWatcher(CustomTaoCanProductFragment fragment) {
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
        // sellerFormHelper is read on every call without a check, so it must be set before the
        // price field can change.
        fragment.sellerFormHelper.updateFees(s.toString());
    }
}
