/*
 * Callback for one loader's end; isActive lets the caller drop an answer it no longer wants.
 */
package com.telralor.game.logic.http;

/** Told, on the main thread, that a loader finished; the loader keeps the data. */
public interface HttpListener {
    boolean isActive();

    void onResult(Object sender, boolean ok);
}
