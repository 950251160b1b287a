/*
 * OK-button handler that spends one stored attempt per click, checks the typed password through
 * the popup's listener, and updates the error text. The listener hears the outcome with the
 * remaining count unless the count was already 0. The popup closes on success, or when a click
 * arrives with no attempts left.
 */
package com.telralor.game.ui.user.seller;

import android.view.View;
import android.widget.TextView;

import com.telralor.game.wow.R;

    class PasswordConfirmOkListener implements View.OnClickListener {
        final PasswordConfirmPopup dialog;

        PasswordConfirmOkListener(PasswordConfirmPopup dlg) {
            this.dialog = dlg;
        }


        public void onClick(View view) {

            int remainingTries = dialog.getRemainingTries();
            TextView errorTextView = (TextView)dialog.contentView.findViewById(R.id.error_text);
            // With no attempts left the click only closes the popup, and the listener is not told.
            if( remainingTries == 0 ) {
                dialog.popupWindow.dismiss();
                return;
            }

            // A count of -1 means nothing is stored, so it stays -1 and no attempt is charged. For
            // example, a stored 3 is saved as 2 before validation.
            if (remainingTries > 0) {
                remainingTries = dialog.saveRetryCount(remainingTries - 1);
            }

            String password = dialog.passwordInput.getText().toString();
            // An empty entry fails without calling validatePassword, but it has already cost an
            // attempt.
            boolean success = !password.isEmpty() && dialog.listener.validatePassword(password);
            if (success) {
                // 通过后, 重置retry次数
                dialog.saveRetryCount(dialog.retryCount);
            } else {
                dialog.showErrorMessage(remainingTries);
            }
            errorTextView.setVisibility(success? View.INVISIBLE : View.VISIBLE);

            // On success remainingTries still holds the decremented value, not the restored limit.
            dialog.listener.onResult(success, remainingTries);
            if (success) {
                dialog.popupWindow.dismiss();
            }
        }
    }
