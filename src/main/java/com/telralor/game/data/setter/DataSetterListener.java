/*
 * Implemented by screens whose content must be refetched on selection change.
 */
package com.telralor.game.data.setter;

/**
 * A screen whose list depends on the chosen role and server: it reloads when the choice changes.
 */
public interface DataSetterListener {
    void onReload();
}
