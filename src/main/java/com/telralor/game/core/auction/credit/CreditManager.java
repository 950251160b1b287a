/*
 * Keeps one shared credit table of step thresholds. Its register() call reports at once, on the
 * caller's thread, that the credit data is in step.
 */
package com.telralor.game.core.auction.credit;

/**
 * Hands out the credit data; a listener registered for an event is told when that data is in
 * step.
 */
public class CreditManager {

    public interface EventListener {
        boolean isActive();

        void onEvent(int code, boolean synced);
    }

    private static CreditManager instance;

    /**
     * Three tiers of five start values each. The first value of each row (4, 251, 10001) is where
     * CreditTable.getLevel starts that tier.
     */
    private final CreditTable creditTable = new CreditTable(new int[][] {
            {4, 11, 41, 91, 151}, {251, 501, 1001, 2001, 5001}, {10001, 20001, 50001, 100001, 200001}});

    public static synchronized CreditManager getInstance() {
        if (instance == null) {
            instance = new CreditManager();
        }
        return instance;
    }

    public CreditTable getCreditTable() {
        return creditTable;
    }

    /**
     * Nothing is loaded apart, so the listener is told at once that the data is in step.
     */
    public void register(int what, EventListener listener) {
        // onEvent runs before register returns, so the caller must already be ready for it. An
        // inactive listener hears nothing and is not kept.
        if (listener.isActive()) {
            listener.onEvent(what, true);
        }
    }
}
