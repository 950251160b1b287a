package com.telralor.game.welcome;

/**
 * Runnable with an empty run body, started by WelcomeManager.IdleThread on a thread of its own.
 */
class IdleRunnable implements Runnable {
    final WelcomeManager.IdleThread holder;

    IdleRunnable(WelcomeManager.IdleThread holder) {
        this.holder = holder;
    }

    @Override
    public void run() {

    }
}
