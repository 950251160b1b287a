/*
 * Forwards a click on the pay-password form's button to the fragment's submit, ignoring which view
 * was clicked.
 */
package com.telralor.game.ui.user;

import android.view.View;

class ModifyPayPswdClickListener implements View.OnClickListener {
    final ModifyPayPswdFragment fragment;

    ModifyPayPswdClickListener(ModifyPayPswdFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.submit();
    }
}
