/*
 * Returns copies of the faction names and of their typing hints, so a caller can change its array
 * without touching the shared ones.
 */
package com.telralor.game.logic.home.camp;

import com.telralor.game.auction.GameConfig;

/**
 * The camps of "wow" for the camp picker: the names, and the initials typed to find them.
 */
public class CampList {
    private static final String[] HINTS = new String[] {"lm", "bl"};

    public static String[] getValues() {
        return GameConfig.FACTION_NAMES.clone();
    }

    public static String[] getHints() {
        return HINTS.clone();
    }
}
