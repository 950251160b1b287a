/*
 * Installs itself as the process's default handler for uncaught exceptions and keeps the handler
 * that was there before. Each crash is logged and then passed to that earlier handler.
 */
package com.telralor.game.chongnengbase.bugreport;

import org.apache.log4j.Logger;

/**
 * Crash reporter: logs every uncaught exception, then hands it to the previous handler.
 * No crash server exists for it, so the log is where reports go.
 */
public class BugReporter implements Thread.UncaughtExceptionHandler {
    private static final Logger LOG = Logger.getLogger(BugReporter.class);
    private static BugReporter instance;

    private Thread.UncaughtExceptionHandler previous;

    public static synchronized BugReporter getInstance() {
        if (instance == null) {
            instance = new BugReporter();
        }
        return instance;
    }

    public synchronized void init() {
        // The check keeps a second init from saving this object as previous, which would make
        // uncaughtException call itself without end.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable error) {
        LOG.error("uncaught exception in " + thread.getName(), error);
        // With no earlier handler the exception is only logged.
        if (previous != null) {
            previous.uncaughtException(thread, error);
        }
    }
}
