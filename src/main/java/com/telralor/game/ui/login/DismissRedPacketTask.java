/*
 * Delayed task that closes the red-packet popup and reports true to its listener, if one was
 * given.
 */
package com.telralor.game.ui.login;

class DismissRedPacketTask implements Runnable {
    final RedPacketPopup popup;

    DismissRedPacketTask(RedPacketPopup popup) {
        this.popup = popup;
    }

    @Override
    public void run() {
        // Any exception from dismissing or from the listener is printed, not rethrown.
        try {
            this.popup.popupWindow.dismiss();
            if (this.popup.listener != null) {
                this.popup.listener.onResult(true);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            System.out.println("exception...");
        }
    }
}
