/*
 * Runnable that ServerCreateCallback posts with a delay; when it runs, it calls navigateNext on
 * the callback's WelcomeFragment.
 */
package com.telralor.game.ui.welcome;

class CallbackProceedRunnable implements Runnable {
    final ServerCreateCallback callback;

    CallbackProceedRunnable(ServerCreateCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.fragment.navigateNext();
    }
}
