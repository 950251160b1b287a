/*
 * Runnable that WelcomeFragment posts after its splash delay; running it calls navigateNext on
 * that fragment.
 */
package com.telralor.game.ui.welcome;

class FragmentProceedRunnable implements Runnable {
    final WelcomeFragment fragment;

    FragmentProceedRunnable(WelcomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.navigateNext();
    }
}
