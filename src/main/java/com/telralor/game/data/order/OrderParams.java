/*
 * Builds an order's fields into one JSON object, with chained put calls, and turns it into the
 * string sent as jsondata.
 */
package com.telralor.game.data.order;

import com.telralor.game.ui.buy.BuyGoodsBaseFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields of an order being created, sent as one JSON string ("jsondata").
 */
public class OrderParams {
    private final JSONObject json = new JSONObject();

    /** The goods being bought: its number and sale type. */
    public OrderParams putGoods(BuyGoodsBaseFragment.Goods goods) {
        // sale_type is the enum's ordinal, so reordering the saleType constants changes the value
        // sent.
        return put("dbno", goods.goodsId).put("sale_type", String.valueOf(goods.saleType.ordinal()));
    }

    public OrderParams put(String key, String value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returns this so calls can chain, as in new OrderParams().putGoods(goods).put(key,
        // value).toJson().
        return this;
    }

    public String toJson() {
        return json.toString();
    }
}
