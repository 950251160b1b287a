/*
 * Touch handler for the password field: it closes the dropdown, shows the password clear button
 * only when the field has text, and hides the account clear button.
 */
package com.telralor.game.ui.login;

import android.view.MotionEvent;
import android.view.View;

class PasswordFieldTouchListener implements View.OnTouchListener {
    final LoginFragment fragment;

    PasswordFieldTouchListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        this.fragment.setDropdownVisible(false);
        if (!this.fragment.passwordInput.getText().toString().equals("")) {
            this.fragment.setClearButtonVisible(true, false);
        } else {
            this.fragment.setClearButtonVisible(false, false);
        }

        // The account clear button is hidden whatever the password text.
        this.fragment.setClearButtonVisible(false, true);
        return false;
    }
}
