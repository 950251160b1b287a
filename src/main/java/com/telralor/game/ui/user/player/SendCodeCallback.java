/*
 * Disables the send button of its SendCodeClickListener once the SMS step reports success; after a
 * failure the button is left as it was.
 */
package com.telralor.game.ui.user.player;

class SendCodeCallback implements OrderMsgHelper.SmsResultCallback {
    final SendCodeClickListener host;

    SendCodeCallback(SendCodeClickListener host) {
        this.host = host;
    }

    @Override
    public void onResult(boolean ok) {
        if (ok) {
            this.host.button.setEnabled(false);
        }
    }
}
