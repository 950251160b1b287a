/*
 * A class with no fields or methods, so it holds no state.
 */
package com.telralor.game.ui.user.player;

class EmptyHolder{
}
