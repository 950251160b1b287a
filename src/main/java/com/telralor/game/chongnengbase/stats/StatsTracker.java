/*
 * A lazily made singleton that writes a log line the first time start is called.
 */
package com.telralor.game.chongnengbase.stats;

import org.apache.log4j.Logger;

/**
 * Usage statistics uploader; with no statistics server it only notes that tracking started.
 */
public class StatsTracker {
    private static final Logger LOG = Logger.getLogger(StatsTracker.class);
    private static StatsTracker instance;

    private boolean started;

    public static synchronized StatsTracker getInstance() {
        if (instance == null) {
            instance = new StatsTracker();
        }
        return instance;
    }

    public void start() {
        // The started flag means later calls to start do nothing, so the line is logged only once.
        if (!started) {
            started = true;
            LOG.info("stats tracking started");
        }
    }
}
