/*
 * Timer task that runs on the Timer's thread and hands its id to TimerScheduler.postTick, which
 * delivers it on the handler's thread.
 */
package com.telralor.game.util;

import java.util.TimerTask;

class ScheduledTask extends TimerTask {
    final TimerScheduler owner;
    final int id;

    ScheduledTask(TimerScheduler owner, int id) {
        this.owner = owner;
        this.id = id;
    }

    @Override
    public void run() {
        this.owner.postTick(this.id);
    }
}
