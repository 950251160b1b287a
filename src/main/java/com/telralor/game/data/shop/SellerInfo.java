/*
 * Holds one recommended shop. Every field starts as an empty string rather than null, and
 * ShopManager.parseShops fills each one from the matching reply key.
 */
package com.telralor.game.data.shop;

import java.io.Serializable;

/**
 * One personal shop: its card on the recommended-shops grid and the seller whose goods it lists.
 */
public class SellerInfo implements Serializable {
    public String shopName = "";
    public String title = "";
    public String uuid = "";
    public String name = "";
    public String nickname = "";
    public String points = "";
    public String zhenying = "";
    public String server = "";
    public String region = "";
}
