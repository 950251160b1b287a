/*
 * Receives the server-create result that WelcomeFragment requested and keeps the splash on screen
 * for at least one second from the request's start before calling navigateNext.
 */
package com.telralor.game.ui.welcome;

import android.support.annotation.Nullable;

import com.telralor.game.e.login.UiCallbacks;
import com.telralor.game.core.user.UserInfo;

class ServerCreateCallback implements UiCallbacks.LoginResultCallback {
    final WelcomeFragment fragment;
    final long startTime;

    ServerCreateCallback(WelcomeFragment fragment, long startTime) {
        this.fragment = fragment;
        this.startTime = startTime;
    }

    @Override
    public void onLoginResult(int result, @Nullable UserInfo userInfo, @Nullable String homePage) {
        long endTime = System.currentTimeMillis();

        // Remaining splash time: a reply at 300 ms leaves 700 ms, which is posted through the
        // fragment's handler; a reply at 1200 ms gives -200, so navigation happens at once.
        long laveTime = 1000L - (endTime - this.startTime);
        WelcomeFragment.LOG.info("=====> WelcomeFragment onServerCreateResponse, success:"+ result + ", lave time:" + laveTime);
        // result, userInfo and homePage are only logged, and navigation goes ahead whatever the
        // outcome.
        if (laveTime > 0){
            fragment.handler.postDelayed(new CallbackProceedRunnable(this), laveTime);
        } else {
            fragment.navigateNext();
        }
    }
}
