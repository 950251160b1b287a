/*
 * Confirm button handler for PasswordQueryPopup. It dismisses the popup and passes the password
 * field's text, as a string, to the owner's listener. With no listener, the entry is dropped.
 */
package com.telralor.game.ui.main;

import android.view.View;
import android.widget.PopupWindow;

import com.telralor.game.chongnengbase.ui.EditDelCtrl;

class PasswordQueryConfirmClickListener implements View.OnClickListener {
    final PasswordQueryPopup owner;
    final PopupWindow window;
    final EditDelCtrl passwordInput;

    PasswordQueryConfirmClickListener(PasswordQueryPopup owner, PopupWindow window, EditDelCtrl passwordInput) {
        this.owner = owner;
        this.window = window;
        this.passwordInput = passwordInput;
    }

    @Override
    public void onClick(View view) {
        window.dismiss();
        // owner.listener is read at click time, not when this handler was built.
        if (owner.listener != null) {
            owner.listener.onConfirm(passwordInput.getText().toString());
        }
    }
}
