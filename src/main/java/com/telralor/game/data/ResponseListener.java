/*
 * Gets the outcome of an HttpRequest on the main thread.
 */
package com.telralor.game.data;

/** Told, on the main thread, how an HttpRequest ended; isActive false drops the answer. */
public interface ResponseListener {
    boolean isActive();

    void onResponse(Object sender, String body, boolean ok);
}
