/*
 * Result callback for the SMS confirm prompt: on success it hides the button held by its owning
 * ConfirmButtonClickListener, and on failure it leaves the button as it is.
 */
package com.telralor.game.ui.user.seller;

import android.view.View;

import com.telralor.game.ui.user.player.OrderMsgHelper;

class ConfirmButtonCallback implements OrderMsgHelper.SmsResultCallback {
    private final ConfirmButtonClickListener owner;

    public ConfirmButtonCallback(ConfirmButtonClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(boolean success) {

        if (success) {
            this.owner.button.setVisibility(View.GONE);
        }
    }
}
