/*
 * Holds a context for a server connection, and close drops it.
 */
package com.telralor.game.connection;

import android.content.Context;

/**
 * Holder of a persistent server connection. Nothing opens one yet, so it only keeps the context
 * and can be closed.
 */
public class ConnectionManager {
    private Context context;

    public ConnectionManager(Context context) {
        this.context = context;
    }

    public void close() {
        context = null;
    }
}
