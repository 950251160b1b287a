/*
 * Touch handler for the account field: it closes the account dropdown, shows the account clear
 * button only when the field has text, and hides the password clear button.
 */
package com.telralor.game.ui.login;

import android.view.MotionEvent;
import android.view.View;

class AccountFieldTouchListener implements View.OnTouchListener {
    final LoginFragment fragment;

    AccountFieldTouchListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        this.fragment.setDropdownVisible(false);
        if (!this.fragment.accountInput.getText().toString().isEmpty()) {
            this.fragment.setClearButtonVisible(true, true);
        } else {
            this.fragment.setClearButtonVisible(false, true);
        }

        this.fragment.clearPasswordButton.setVisibility(View.GONE);
        // Returning false leaves the touch unconsumed, so the field still handles it normally.
        return false;
    }
}
