/*
 * Callback a page gets when another page it opened comes back; isActive tells whether it still
 * wants the call.
 */
package com.telralor.game.listing;

/** Told that the page of class from came back after changing something, so it may reload. */
public interface ProductPageListener {
    boolean isActive();

    void onReturnFrom(Class<?> from);
}
