package com.telralor.game.e.n.model;

/**
 * The item a sale (SaleItem.owner) or a slot (SlotItem.target) refers to.
 */
public class ItemData extends BaseItem {
}
