/*
 * Updates a TextView with the income for the amount typed into a field. Each edit parses the text
 * as an integer, divides it by the rate and shows the formatted result followed by " 元". Only
 * onTextChanged does any work.
 */
package com.telralor.game.ui.user.shoujin;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.telralor.game.util.NumberUtils;

class PriceTextWatcher implements TextWatcher {
    final SellProductToPlatformFgt fragment;
    final TextView textView;
    /**
     * The rate is units per one unit of money. SellProductToPlatformFgt passes unitQty /
     * unitPrice, so unitQty 100 and unitPrice 2 give a rate of 50.
     */
    final float rate;

    PriceTextWatcher(SellProductToPlatformFgt fragment, TextView textView, float rate) {
        this.fragment = fragment;
        this.textView = textView;
        this.rate = rate;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // An empty field or non-numeric text leaves the last income shown.
        if (s.length() <= 0) {
            return;
        }

        int inputAmount;
        try {
            // Integer.valueOf rejects signs-only text, decimals and values past the int range with
            // NumberFormatException, which the catch below turns into a silent return.
            inputAmount = Integer.valueOf(s.toString());
        } catch (NumberFormatException e) {
            return;
        }
        // With rate 50, typing 500 gives 500 / 50 = 10.0 before formatting.
        float price = inputAmount / rate;
        String price_text = NumberUtils.formatPrice(price);
        textView.setText(price_text + " 元");
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
