/*
 * Cancel button handler for PasswordQueryPopup. It dismisses the popup first, then tells the
 * owner's listener, if one was given, that the query was cancelled.
 */
package com.telralor.game.ui.main;

import android.view.View;
import android.widget.PopupWindow;

class PasswordQueryCancelClickListener implements View.OnClickListener {
    final PasswordQueryPopup owner;
    final PopupWindow window;

    PasswordQueryCancelClickListener(PasswordQueryPopup owner, PopupWindow window) {
        this.owner = owner;
        this.window = window;
    }

    @Override
    public void onClick(View view) {
        window.dismiss();
        if (owner.listener != null) {
            owner.listener.onCancel();
        }
    }
}
