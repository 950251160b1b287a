/*
 * Click handler that empties the account field and hides the account clear button.
 */
package com.telralor.game.ui.login;

import android.view.View;

class ClearAccountClickListener implements View.OnClickListener {
    final LoginFragment fragment;

    ClearAccountClickListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.accountInput.setText("");
        this.fragment.setClearButtonVisible(false, true);
    }
}
