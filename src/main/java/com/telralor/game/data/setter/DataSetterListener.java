package com.telralor.game.data.setter;

/**
 * Marks a screen that takes the game data handed to it (with auction.GameDataSetter) and reloads
 * from it.
 */
public interface DataSetterListener {
}
