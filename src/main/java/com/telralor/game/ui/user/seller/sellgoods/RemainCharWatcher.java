/*
 * After every edit of the package content, rewrites a hint with how many of the 300 allowed
 * characters are still free.
 */
package com.telralor.game.ui.user.seller.sellgoods;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Shows how many characters the package content may still take.
 */
class RemainCharWatcher implements TextWatcher {
    /**
     * The limit is only displayed; nothing in this class stops longer input.
     */
    static final int MAX_CHARS = 300;

    final TaocanEditView page;
    final EditText input;
    final TextView hint;

    RemainCharWatcher(TaocanEditView page, EditText input, TextView hint) {
        this.page = page;
        this.input = input;
        this.hint = hint;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The count comes from input.length() and is clamped at zero: 120 chars gives "可以输入180个字",
        // and 320 chars gives 0 rather than -20.
        hint.setText(String.format("可以输入%s个字", Math.max(0, MAX_CHARS - input.length())));
    }
}
