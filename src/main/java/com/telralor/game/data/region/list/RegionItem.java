/*
 * Pairs the label a region picker shows with the value sent for it. Both are fixed once it is
 * built.
 */
package com.telralor.game.data.region.list;

/**
 * A region of a game: the name shown and the value sent.
 */
public class RegionItem {
    private final String name;
    private final String value;

    public RegionItem(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
