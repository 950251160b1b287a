/*
 * Body of WelcomeManager's config load thread. It runs ResourceChecker.checkAll, records LOADED on
 * success or UNLOAD on failure, and then sends message 1 to the manager's handler so the follow-up
 * runs on the handler's thread.
 */
package com.telralor.game.welcome;

import android.os.Message;

import com.telralor.game.resource.ResourceChecker;

class LoadConfigRunnable implements Runnable {
    final WelcomeManager.ConfigLoadThread starter;

    LoadConfigRunnable(WelcomeManager.ConfigLoadThread starter) {
        this.starter = starter;
    }

    @Override
    public void run() {
        WelcomeManager.LOG.debug("=====> ShowConfig.getInstance().loadConfig() begin!");
        boolean success = ResourceChecker.getInstance().checkAll();
        WelcomeManager.LOG.debug("=====> ShowConfig.getInstance().loadConfig() finish! result:" + success);

        // The state is written before the message is sent, so the handler sees the final state.
        if (success) {
            this.starter.owner.loadState = WelcomeManager.LoadState.LOADED;
        } else {
            this.starter.owner.loadState = WelcomeManager.LoadState.UNLOAD;
        }

        Message msg = new Message();
        msg.what = 1;

        this.starter.owner.handler.sendMessageDelayed(msg, 0);
    }
}
