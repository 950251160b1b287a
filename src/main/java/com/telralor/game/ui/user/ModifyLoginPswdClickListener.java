/*
 * Forwards a click on the login-password form's button to the fragment's submit, ignoring which
 * view was clicked.
 */
package com.telralor.game.ui.user;

import android.view.View;

class ModifyLoginPswdClickListener implements View.OnClickListener {
    final ModifyLoginPswdFragment fragment;

    ModifyLoginPswdClickListener(ModifyLoginPswdFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.submit();
    }
}
