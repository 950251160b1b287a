/*
 * Forwards a click to the prompt fragment's confirm.
 */
package com.telralor.game.ui.login;

import android.view.View;

class LoginPromptClickListener implements View.OnClickListener {
    final LoginPromptFragment fragment;

    LoginPromptClickListener(LoginPromptFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.confirm();
    }
}
