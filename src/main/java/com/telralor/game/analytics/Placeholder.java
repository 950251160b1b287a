/*
 * Declares an empty package-private class that holds no state and does nothing.
 */
package com.telralor.game.analytics;

class Placeholder {
}
