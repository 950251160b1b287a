/*
 * Hides the soft keyboard and then asks the login fragment to load the saved accounts.
 */
package com.telralor.game.ui.login;

import android.view.View;

import com.telralor.game.util.InputMethodHelper;

class LoginDropdownClickListener implements View.OnClickListener {
    final LoginFragment fragment;

    LoginDropdownClickListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        InputMethodHelper.setSoftInputVisible(this.fragment.inputView, false);
        this.fragment.loadAccounts();
    }
}
