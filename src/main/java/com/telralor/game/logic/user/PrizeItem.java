/*
 * Plain holder of one won prize; count starts at 1, the strings at "" and the rest at false or 0.
 */
package com.telralor.game.logic.user;

/**
 * A prize the user won in a lucky draw.
 */
public class PrizeItem {
    public String id = "";
    public String name = "";
    public int count = 1;
    /** 2 is a coupon prize. */
    public int type;
    /** The game code of an in-game prize, "" for others. */
    public String game = "";
    public boolean claimed;
    public String date = "";
}
