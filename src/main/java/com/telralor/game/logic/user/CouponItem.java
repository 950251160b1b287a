/*
 * Turns one coupon object of a server list into plain fields. Each field falls back to "", false
 * or 0 when its key is missing.
 */
package com.telralor.game.logic.user;

import com.telralor.game.util.JsonUtils;

import org.json.JSONObject;

/**
 * One of the user's coupons (discount cards), as the coupon lists of the mall server give it.
 */
public class CouponItem {
    public String id = "";
    public String title = "";
    public String subtitle = "";
    /** "" when the coupon never expires. */
    public String expireDate = "";
    public boolean expired;
    /** How the coupon was used; "" while it is unused. */
    public String usedInfo = "";
    /** The discount in yuan. */
    public float amount;

    /** Reads the keys id, title, subtitle, expire_date, expired (1 = yes), used_info and amount. */
    public static CouponItem fromJson(JSONObject obj) {
        CouponItem item = new CouponItem();
        item.id = JsonUtils.getStringOr(obj, "id", "");
        item.title = JsonUtils.getStringOr(obj, "title", "");
        item.subtitle = JsonUtils.getStringOr(obj, "subtitle", "");
        item.expireDate = JsonUtils.getStringOr(obj, "expire_date", "");
        // Only the value 1 counts as expired; 0, a missing key or any other number leaves it
        // false.
        item.expired = JsonUtils.getIntOr(obj, "expired", 0) == 1;
        item.usedInfo = JsonUtils.getStringOr(obj, "used_info", "");
        // A missing amount reads as 0, a coupon worth nothing.
        item.amount = JsonUtils.getFloatOr(obj, "amount", 0f);
        return item;
    }
}
