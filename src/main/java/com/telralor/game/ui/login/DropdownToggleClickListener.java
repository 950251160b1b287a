/*
 * Toggles the account dropdown from its arrow. It hides the soft keyboard first and flips the
 * dropdown based on the static dropdownShown flag.
 */
package com.telralor.game.ui.login;

import android.view.View;

import com.telralor.game.util.InputMethodHelper;

class DropdownToggleClickListener implements View.OnClickListener {
    final LoginFragment fragment;

    DropdownToggleClickListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        InputMethodHelper.setSoftInputVisible(this.fragment.inputView, false);
        if (LoginFragment.dropdownShown) {
            this.fragment.setDropdownVisible(false);
        } else {
            this.fragment.setDropdownVisible(true);
        }

        // Both clear buttons are hidden while the dropdown is toggled: the account one (true),
        // then the password one (false).
        this.fragment.setClearButtonVisible(false, true);
        this.fragment.setClearButtonVisible(false, false);
    }
}
