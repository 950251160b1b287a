/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.telralor.game.chongnengbase;

class ReservedHolder {
}
