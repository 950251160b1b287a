/*
 * Posts a refresh result to the main thread through ApiClient.runOnMainThread. The listener is
 * checked when the runnable runs, not when request is called, so a listener that went inactive in
 * between is skipped.
 */
package com.telralor.game.order.auction.refresh;

import com.telralor.game.core.net.ApiClient;

/**
 * Refreshes the data set numbered what and tells the listener on the main thread. The only set
 * requested (1) has no server data of its own, so the refresh completes at once.
 */
public class DataRefresher {
    public interface EventListener {
        boolean isActive();

        void onRefresh(int what, boolean ok);
    }

    private static final DataRefresher INSTANCE = new DataRefresher();

    public static DataRefresher getInstance() {
        return INSTANCE;
    }

    public void request(final int what, final EventListener listener) {
        ApiClient.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null && listener.isActive()) {
                    // Always reports ok as true and passes what back unchanged; nothing is fetched
                    // here.
                    listener.onRefresh(what, true);
                }
            }
        });
    }
}
