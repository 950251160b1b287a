/*
 * Declares an empty package-private class that holds no state or behavior.
 */
package com.telralor.game.ui.user.seller;

class EmptyHolder
{
}
