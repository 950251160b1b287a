/*
 * Runs after the SMS confirmation started by ConfirmButtonClickListener, reaching that listener's
 * button to hide it.
 */
package com.telralor.game.ui.user.player;

import android.view.View;

/**
 * Hides the confirm button after a successful confirmation.
 */
class ConfirmResultListener implements OrderMsgHelper.SmsResultCallback {
    final ConfirmButtonClickListener clickListener;

    ConfirmResultListener(ConfirmButtonClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onResult(boolean success) {
        if (success) {
            // On failure nothing changes and the button stays visible.
            clickListener.button.setVisibility(View.GONE);
        }
    }
}
