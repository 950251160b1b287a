/*
 * Base item carrying a sort order that defaults to zero.
 */
package com.telralor.game.e.n.model;

public class BaseItem {
	public int sortOrder = 0;
}
