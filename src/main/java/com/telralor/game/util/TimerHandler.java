/*
 * Handler that passes each message's what value, a task id, to TimerScheduler.onTaskFired on the
 * thread whose looper it was built on.
 */
package com.telralor.game.util;

import android.os.Handler;
import android.os.Message;

class TimerHandler extends Handler {
    final TimerScheduler owner;

    TimerHandler(TimerScheduler owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        this.owner.onTaskFired(msg.what);
    }
}
