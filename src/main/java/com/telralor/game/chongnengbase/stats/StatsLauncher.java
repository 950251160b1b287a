/*
 * Logs the start and the end of a session, with the elapsed time.
 */
package com.telralor.game.chongnengbase.stats;

import org.apache.log4j.Logger;

/**
 * Records the start and end of an app session in the log (no statistics server exists).
 */
public class StatsLauncher {
    private static final Logger LOG = Logger.getLogger(StatsLauncher.class);
    private static long launchTime;

    public static void launch() {
        launchTime = System.currentTimeMillis();
        LOG.info("session start");
    }

    public static void close() {
        // If launch was never called, launchTime is 0 and the number shown is the current epoch
        // time in ms.
        LOG.info("session end after " + (System.currentTimeMillis() - launchTime) + " ms");
    }
}
