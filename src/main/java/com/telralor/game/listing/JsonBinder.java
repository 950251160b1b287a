/*
 * Copies the columns shared by every goods-list row into an OrderTradeTypes. It takes the caller's
 * game and category as fallbacks and mirrors seller fields into the generic area, server and group
 * fields, so list screens can read either name.
 */
package com.telralor.game.listing;

import com.telralor.game.home.catalog.ProductItem.SaleType;
import com.telralor.game.util.JsonUtils;
import com.telralor.game.util.NumberUtils;

import org.json.JSONObject;

/** Fills the fields that every goods-list item shares from one row of a list answer. */
public final class JsonBinder {
    private JsonBinder() {
    }

    /**
     * Every listed field of target is overwritten, whatever it held before.
     */
    public static void bind(JSONObject src, String game, String category, OrderTradeTypes target) {
        target.game = game;
        target.category = category;
        // A row without "game" takes the caller's game; likewise "category" falls back to the
        // caller's category.
        target.gameName = JsonUtils.getStringOr(src, "game", game);
        target.productKey = JsonUtils.getStringOr(src, "category", category);
        // categoryId always equals productKey.
        target.categoryId = target.productKey;
        target.tradeNo = JsonUtils.getString(src, "dbno");
        target.title = JsonUtils.getString(src, "title");
        target.price = JsonUtils.getString(src, "unit_price");
        // A missing trade type is the string "0", not an empty string.
        target.tradeType = JsonUtils.getStringOr(src, "trade_type", "0");
        // A missing sale_type defaults to the ordinal of SaleType_Normal before fromCode maps it
        // back.
        target.saleType = SaleType.fromCode(JsonUtils.getIntOr(src, "sale_type", SaleType.SaleType_Normal.ordinal()));
        target.type = JsonUtils.getIntOr(src, "type", 0);
        target.recommend = JsonUtils.getIntOr(src, "recommend", 0);
        target.originalPrice = JsonUtils.getString(src, "discount_original_price");
        // The numeric form is parsed from the same text as originalPrice, so the two always
        // describe the same value.
        target.originalPriceValue = NumberUtils.parseFloat(target.originalPrice);
        target.sellerName = JsonUtils.getString(src, "seller");
        target.sellerUuid = JsonUtils.getString(src, "seller_uuid");
        target.sellerRegion = JsonUtils.getString(src, "seller_region");
        target.sellerServer = JsonUtils.getString(src, "seller_server");
        target.sellerZhenying = JsonUtils.getString(src, "seller_zhenying");
        // The area, server and group names always copy the seller's region, server and faction.
        target.areaName = target.sellerRegion;
        target.serverName = target.sellerServer;
        target.groupName = target.sellerZhenying;
        target.stock = JsonUtils.getString(src, "stock");
        target.quantity = JsonUtils.getString(src, "quantity");
        target.minQty = JsonUtils.getString(src, "minqty");
        target.unitQty = JsonUtils.getString(src, "unit_qty");
        target.creditText = JsonUtils.getString(src, "credit");
        target.additionalInfo = JsonUtils.getString(src, "additional_info");
        target.compensate = JsonUtils.getString(src, "compensate");
    }
}
