/*
 * Clears the password field and hides the password clear button.
 */
package com.telralor.game.ui.login;

import android.view.View;

class ClearPasswordClickListener implements View.OnClickListener {
    final LoginFragment fragment;

    ClearPasswordClickListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.passwordInput.setText("");
        this.fragment.clearPasswordButton.setVisibility(View.GONE);
    }
}
