/*
 * Callbacks that report whether loading and saving the form succeeded, with an isValid check
 * first.
 */
package com.telralor.game.core;

/** Told, on the main thread and while isValid, how loading and saving the user's form went. */
public interface FormCallback {
    boolean isValid();

    void onLoaded(boolean ok);

    void onUpdated(boolean ok);
}
