/*
 * Makes the back key on the password field act like Cancel: it dismisses the popup, notifies the
 * listener and consumes the event. Other keys return false, so the field handles them as usual.
 */
package com.telralor.game.ui.main;

import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

class PasswordQueryKeyListener implements View.OnKeyListener {
    final PasswordQueryPopup owner;
    final PopupWindow window;

    PasswordQueryKeyListener(PasswordQueryPopup owner, PopupWindow window) {
        this.owner = owner;
        this.window = window;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            window.dismiss();
            if (owner.listener != null) {
                owner.listener.onCancel();
            }
            return true;
        }
        return false;
    }
}
