/*
 * Handler owned by WelcomeFragment for posting delayed navigation runnables; handleMessage takes
 * no action for any message, including DEFAULT.
 */
package com.telralor.game.ui.welcome;

import android.os.Handler;
import android.os.Message;

class WelcomeHandler extends Handler {
    final WelcomeFragment fragment;

    WelcomeHandler(WelcomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case WelcomeFragment.Constants.DEFAULT:
        }
    }
}
