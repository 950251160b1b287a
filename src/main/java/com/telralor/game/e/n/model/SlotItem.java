/*
 * Item holding an optional target item data, null by default.
 */
package com.telralor.game.e.n.model;

public class SlotItem extends BaseItem {

	public ItemData target = null;

}
