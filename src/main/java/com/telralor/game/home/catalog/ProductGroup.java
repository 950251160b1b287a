/*
 * Holds a titled, ordered list of products for one entry of a parent's groups array;
 * ProductItem.parseGroups builds it and attaches it only when it has products.
 */
package com.telralor.game.home.catalog;

import java.util.ArrayList;

public class ProductGroup {
    private ArrayList<ProductItem> products = new ArrayList<ProductItem>();
    private int index;

    public String title = "";
    public String subtitle = "";

    private ProductItem parent;

    public ProductGroup(ProductItem parent, int index) {
        this.index = index;
        this.parent = parent;
    }

    public void addProduct(ProductItem item) {
        products.add(item);
    }

    public int getProductCount() {
        return products.size();
    }

    /**
     * An out-of-range index returns null.
     */
    public ProductItem getProduct(int index) {
        int count = getProductCount();
        return index >= 0 && index < count ? products.get(index) : null;
    }
}
