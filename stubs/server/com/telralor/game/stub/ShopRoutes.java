// Part of the mall server stand-in (see MallServer), a test helper: the discount zones' offers
// (product/list_discount_product2), the recommended shops (seller/list_recommend_shop) and one
// seller's offers (product/list_seller_product). Each answer is computed from the request and the
// state: the zones' offers under "discount_products", the sellers among "users", their shop cards
// under "shops" and their offers under "products".
package com.telralor.game.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

final class ShopRoutes {
    private final MallServer server;

    private ShopRoutes(MallServer server) {
        this.server = server;
    }

    static void register(MallServer server, Map<String, MallServer.Route> routes) {
        ShopRoutes s = new ShopRoutes(server);
        routes.put("product/list_discount_product2", s::discountProducts);
        routes.put("seller/list_recommend_shop", s::recommendShops);
        routes.put("product/list_seller_product", s::sellerProducts);
    }

    /** An empty asked value matches every row. */
    private static boolean matches(JSONObject row, String key, String asked) {
        return asked.isEmpty() || row.optString(key).equals(asked);
    }

    /** The rows from "start", at most "number" of them. */
    private static JSONArray page(JSONArray rows, MallServer.Request req) throws JSONException {
        int start = req.param("start").isEmpty() ? 0 : Integer.parseInt(req.param("start"));
        int number = req.param("number").isEmpty() ? rows.length() : Integer.parseInt(req.param("number"));
        JSONArray page = new JSONArray();
        for (int i = start; i < rows.length() && i < start + number; i++) {
            page.put(rows.get(i));
        }
        return page;
    }

    /** The offers of one zone ("discount_type"), of one game or all, on the buyer role's side and server. */
    JSONObject discountProducts(MallServer.Request req) throws JSONException {
        JSONArray all = server.state.getJSONArray("discount_products");
        JSONArray items = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject row = all.getJSONObject(i);
            if (row.optInt("discount_type") == Integer.parseInt(req.param("discount_type"))
                    && matches(row, "game", req.param("game"))
                    && matches(row, "seller_zhenying", req.param("seller_zhenying"))
                    && matches(row, "seller_server", req.param("seller_server"))
                    && matches(row, "seller_region", req.param("seller_region"))) {
                items.put(row);
            }
        }
        return MallServer.ok().put("items", page(items, req));
    }

    /** Each seller with an offer of the game and sale type, as its shop card with its first such offer's place. */
    JSONObject recommendShops(MallServer.Request req) throws JSONException {
        JSONArray shops = server.state.getJSONArray("shops");
        JSONArray items = new JSONArray();
        for (int i = 0; i < shops.length(); i++) {
            JSONObject shop = shops.getJSONObject(i);
            JSONObject offer = firstOffer(shop.getString("seller_uuid"), req.param("game"), req.param("sale_type"));
            JSONObject seller = findSeller(shop.getString("seller_uuid"));
            if (offer != null && seller != null) {
                items.put(new JSONObject(shop.toString()).put("seller", offer.optString("seller"))
                        .put("nickname", seller.getString("nickname")).put("points", seller.optString("points"))
                        .put("seller_zhenying", offer.optString("seller_zhenying"))
                        .put("seller_server", offer.optString("seller_server"))
                        .put("seller_region", offer.optString("seller_region")));
            }
        }
        return MallServer.ok().put("items", items);
    }

    /** A game's settings with its recommended-shops flags: on for items (0) and boosting (1) where a shop offers them. */
    static JSONObject recommendFlags(MallServer server, String game, JSONObject settings) throws JSONException {
        ShopRoutes s = new ShopRoutes(server);
        JSONArray shops = server.state.getJSONArray("shops");
        for (int i = 0; i < shops.length(); i++) {
            String uuid = shops.getJSONObject(i).getString("seller_uuid");
            if (s.firstOffer(uuid, game, "0") != null) {
                settings.put("is_recommend_shop_wp", 1);
            }
            if (s.firstOffer(uuid, game, "1") != null) {
                settings.put("is_recommend_shop_dd", 1);
            }
        }
        return settings;
    }

    private JSONObject firstOffer(String uuid, String game, String saleType) throws JSONException {
        JSONArray products = server.state.getJSONArray("products");
        for (int i = 0; i < products.length(); i++) {
            JSONObject product = products.getJSONObject(i);
            if (product.optString("seller_uuid").equals(uuid) && matches(product, "game", game)
                    && String.valueOf(product.optInt("sale_type")).equals(saleType)) {
                return product;
            }
        }
        return null;
    }

    private JSONObject findSeller(String uuid) throws JSONException {
        for (JSONObject user : server.users.values()) {
            if (user.getString("uuid").equals(uuid) && user.optInt("isseller") == 1) {
                return user;
            }
        }
        return null;
    }

    /** The seller's offers of the game, on the buyer role's side and server when they are sent. */
    JSONObject sellerProducts(MallServer.Request req) throws JSONException {
        JSONArray products = server.state.getJSONArray("products");
        JSONArray items = new JSONArray();
        for (int i = 0; i < products.length(); i++) {
            JSONObject product = products.getJSONObject(i);
            if (product.optString("seller_uuid").equals(req.param("seller_uuid"))
                    && matches(product, "game", req.param("game"))
                    && matches(product, "seller_zhenying", req.param("seller_zhenying"))
                    && matches(product, "seller_server", req.param("seller_server"))) {
                items.put(product);
            }
        }
        return MallServer.ok().put("items", page(items, req));
    }
}
