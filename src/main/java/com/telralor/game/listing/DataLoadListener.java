/*
 * BaseListRequest calls onDataLoaded only while isActive returns true.
 */
package com.telralor.game.listing;

/** Told, on the main thread, that a list finished loading; sender is the list. */
public interface DataLoadListener {
    boolean isActive();

    void onDataLoaded(Object sender, boolean success);
}
