/*
 * Cancel-button handler for the password popup. It dismisses the popup window first and then tells
 * the popup's listener the user cancelled.
 */
package com.telralor.game.ui.user.seller;

import android.view.View;

    class PasswordConfirmCancelListener implements View.OnClickListener {
        final PasswordConfirmPopup dialog;

        PasswordConfirmCancelListener(PasswordConfirmPopup  dialog) {
            this.dialog = dialog;
        }

        public void onClick(View view) {
            dialog.popupWindow.dismiss();
            dialog.listener.onCancel();
        }
    }
