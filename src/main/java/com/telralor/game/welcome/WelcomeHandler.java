/*
 * Bound to the main looper whatever thread posts to it, so the owner's readyListener is always
 * called on the UI thread.
 */
package com.telralor.game.welcome;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Receives the end of the config load (what == 1) on the main thread and tells the ready listener.
 */
class WelcomeHandler extends Handler {
    final WelcomeManager owner;

    WelcomeHandler(WelcomeManager owner) {
        super(Looper.getMainLooper());
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        // Other message codes are ignored, as is any message that arrives while no listener is
        // set.
        if (msg.what == 1 && this.owner.readyListener != null) {
            this.owner.readyListener.onReady();
        }
    }
}
