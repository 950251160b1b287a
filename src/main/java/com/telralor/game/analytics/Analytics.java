/*
 * Chooses which analytics tracker the game reports to, and supplies two implementations behind one
 * interface. Callers get a Tracker from getTracker and call its lifecycle, page and event methods.
 * In a debug build every call goes to a tracker that drops it; otherwise calls are forwarded to
 * static methods of g. Each tracker is created lazily once and kept in a static field, so repeated
 * calls return the same object.
 */
package com.telralor.game.analytics;

import android.content.Context;

import com.telralor.game.GameApp;
import com.umeng.a.g;

import java.util.Map;

public class Analytics {
    /**
     * Both fields start null and are filled only by the lazy getters below.
     */
    static Tracker umengTracker;
    static Tracker noOpTracker;

    static {
        umengTracker = null;
        noOpTracker = null;
    }

    /**
     * The debug check runs on every call, so the tracker returned follows GameApp.isDebug() at
     * that moment rather than being fixed at startup.
     */
    public static Tracker getTracker() {
        if (GameApp.isDebug()) {
            return getNoOpTracker();
        }
        return getUmengTracker();
    }

    private static Tracker getUmengTracker() {
        if (umengTracker == null) {
            umengTracker = new UmengTracker();
        }
        return umengTracker;
    }

    private static Tracker getNoOpTracker() {
        if (noOpTracker == null) {
            noOpTracker = new NoOpTracker();
        }
        return noOpTracker;
    }

    public interface Tracker {
        void onResume(Context context);

        void onEvent(Context context, String str, Map<String, String> map);

        void onPageStart(String str);

        void onPause(Context context);

        void onPageEnd(String str);

        void flush(Context context);
    }

    /**
     * Each method is a one-line pass-through to a static method of g; whether the argument is a
     * Context or a String decides which overload of g runs.
     */
    private static class UmengTracker implements Tracker {
        private UmengTracker() {
        }

        @Override
        public void onResume(Context context) {
            g.a(context);
        }

        @Override
        public void onPause(Context context) {
            g.b(context);
        }

        @Override
        public void onPageStart(String pageName) {
            g.a(pageName);
        }

        @Override
        public void onPageEnd(String pageName) {
            g.b(pageName);
        }

        @Override
        public void flush(Context context) {
            g.e(context);
        }

        @Override
        public void onEvent(Context context, String event, Map<String, String> map) {
            g.a(context, event, map);
        }
    }

    /**
     * Every method ignores its arguments, so debug builds record no analytics at all.
     */
    private static class NoOpTracker implements Tracker {
        private NoOpTracker() {
        }

        @Override
        public void onResume(Context context) {
        }

        @Override
        public void onPause(Context context) {
        }

        @Override
        public void onPageStart(String pageName) {
        }

        @Override
        public void onPageEnd(String pageName) {
        }

        @Override
        public void flush(Context context) {
        }

        @Override
        public void onEvent(Context context, String eventId, Map<String, String> map) {
        }
    }
}
