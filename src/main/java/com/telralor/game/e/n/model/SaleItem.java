/*
 * Sale listing: region, price, title, category, description and owning item data.
 */
package com.telralor.game.e.n.model;

public class SaleItem extends BaseItem {
	public String region;
	public String price;
	public String title;
	public ItemData owner;
    public String category;
	public String description;
}
