// Part of the mall server stand-in (see MallServer), a test helper: a seller's listings. Publishing
// (seller/add/*) puts the form's jsondata into the shared "products" that the buyers' lists show,
// under the seller's uuid and state 1 (on sale), with the deposits that its price asks (a CD-key
// listing is for every server: 全区/全服); the shelf calls set state 0 (off) and 1, or drop the
// listing; CD keys live under "cdkeys" (plain there, AES-encrypted on the way as the app sends and
// reads them), the games' price and amount limits under "game_limits", the title tags under
// "sell_tags", new boosting packages join "taocans".
package com.telralor.game.stub;

import com.telralor.game.home.catalog.ProductItem.SaleType;
import com.telralor.game.listing.BidPricing;
import com.telralor.game.util.CipherUtils;
import com.telralor.game.util.NumberUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;

final class SellRoutes {
    private final MallServer server;
    private int next = 1;

    private SellRoutes(MallServer server) {
        this.server = server;
    }

    static void register(MallServer server, Map<String, MallServer.Route> routes) {
        SellRoutes s = new SellRoutes(server);
        routes.put("user/game_limit", req -> MallServer.ok().put("items", server.state.getJSONArray("game_limits")));
        routes.put("seller/add/tag_list", s::tags);
        routes.put("product/my_list", MallServer.loggedIn(s::myList));
        for (String add : new String[] {"add_jb_wp", "add_jb", "add_dd", "add_dd_search"}) {
            routes.put("seller/add/" + add, MallServer.loggedIn(s::publish));
        }
        routes.put("seller/add/add_cdkey", MallServer.loggedIn(s::publish));
        routes.put("seller/add/taocan_add", MallServer.loggedIn(s::addTaocan));
        routes.put("cdkey/append_cdkey", MallServer.loggedIn(s::appendKeys));
        routes.put("cdkey/delete_product_cdkey", MallServer.loggedIn(s::deleteKey));
        routes.put("cdkey/list_cdkey", MallServer.loggedIn(s::keys));
        routes.put("product/off_product", MallServer.loggedIn(req -> s.shelve(req, 0)));
        routes.put("product/on_product", MallServer.loggedIn(req -> s.shelve(req, 1)));
        routes.put("product/del_product", MallServer.loggedIn(s::delete));
        routes.put("product/get_product_seller_account", MallServer.loggedIn(s::account));
        routes.put("product/delete_product_seller_account", MallServer.loggedIn(s::dropAccount));
        routes.put("product/get_wp_attribute", MallServer.loggedIn(s::attributes));
    }

    private static boolean matches(JSONObject row, String key, String asked) {
        return asked.isEmpty() || row.optString(key).equals(asked);
    }

    JSONObject tags(MallServer.Request req) throws JSONException {
        JSONArray all = server.state.getJSONArray("sell_tags");
        JSONArray tags = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject tag = all.getJSONObject(i);
            if (matches(tag, "game", req.param("game")) && matches(tag, "category", req.param("category"))) {
                tags.put(tag);
            }
        }
        return MallServer.ok().put("tags", tags);
    }

    /** The user's listings (a missing state is on sale), of the game, category and package asked. */
    JSONObject myList(MallServer.Request req) throws JSONException {
        JSONArray all = server.state.getJSONArray("products");
        JSONArray items = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject p = all.getJSONObject(i);
            if (p.optString("seller_uuid").equals(req.user.getString("uuid")) && matches(p, "game", req.param("game"))
                    && matches(p, "category", req.param("category")) && matches(p, "taocan_id", req.param("taocan_id"))) {
                items.put(new JSONObject(p.toString()).put("state", p.optInt("state", 1)));
            }
        }
        return MallServer.ok().put("items", items);
    }

    /** The user's listing of the request's dbno, or null. */
    private JSONObject mine(MallServer.Request req, String dbno) throws JSONException {
        JSONArray all = server.state.getJSONArray("products");
        for (int i = 0; i < all.length(); i++) {
            JSONObject p = all.getJSONObject(i);
            if (p.getString("dbno").equals(dbno) && p.optString("seller_uuid").equals(req.user.getString("uuid"))) {
                return p;
            }
        }
        return null;
    }

    /**
     * A new listing from the form's fields, or the fields put over the user's listing of its dbno.
     * The form's "items" are a CD-key listing's new keys, else a checklist's sub-items ("dditems",
     * as the buyers' lists read them).
     */
    JSONObject publish(MallServer.Request req) throws JSONException {
        JSONObject form = new JSONObject(req.param("jsondata"));
        JSONObject p = form.has("dbno") ? mine(req, form.getString("dbno")) : null;
        if (form.has("dbno") && p == null) {
            return MallServer.fail("商品不存在");
        }
        if (p == null) {
            p = new JSONObject().put("dbno", "S" + (7000 + next++)).put("seller_uuid", req.user.getString("uuid"))
                    .put("seller", req.user.getString("nickname")).put("credit", req.user.optInt("credit"))
                    .put("state", 1);
            server.state.getJSONArray("products").put(p);
        }
        JSONArray items = form.optJSONArray("items");
        form.remove("items");
        boolean cdkeys = req.exchange.getRequestURI().getPath().endsWith("add_cdkey");
        if (items != null && !cdkeys) {
            p.put("dditems", items);
        }
        for (Iterator<String> names = form.keys(); names.hasNext(); ) {
            String name = names.next();
            p.put(name, form.get(name));
        }
        if (cdkeys && p.optString("seller_region").isEmpty()) { // a CD key serves every server of its game
            p.put("seller_region", "全区").put("seller_server", "全服");
        }
        addKeys(p, cdkeys ? items : null);
        deposits(p);
        return MallServer.ok().put("dbno", p.getString("dbno"));
    }

    /**
     * What the seller puts down on a listing at its unit price, by the rule that the publish form
     * shows him (BidPricing): a boosting listing's deposit and insurance, any other's deposit
     * against running out of stock. An order takes them from the listing that it buys.
     */
    private static void deposits(JSONObject p) throws JSONException {
        SaleType type = SaleType.fromCode(p.optInt("sale_type"));
        int price = NumberUtils.parseInt(p.optString("unit_price"));
        if (type == SaleType.SaleType_DD) {
            p.put("deposit_complete", BidPricing.getDeposit(type, price))
                    .put("deposit_ddsafe", BidPricing.getInsuranceFee(type, price));
        } else {
            p.put("deposit_nostock", BidPricing.getDeposit(type, price));
        }
    }

    /** Keeps the listing's new CD keys; its stock is the count of its keys. */
    private void addKeys(JSONObject p, JSONArray keys) throws JSONException {
        if (keys == null) {
            return;
        }
        JSONArray all = server.state.getJSONArray("cdkeys");
        for (int i = 0; i < keys.length(); i++) {
            all.put(new JSONObject().put("cdkey_id", "k" + (9000 + next++)).put("dbno", p.getString("dbno"))
                    .put("cdkey", CipherUtils.decrypt(keys.getJSONObject(i).getString("cdkey"))));
        }
        int count = 0;
        for (int i = 0; i < all.length(); i++) {
            count += all.getJSONObject(i).getString("dbno").equals(p.getString("dbno")) ? 1 : 0;
        }
        p.put("stock", "" + count);
    }

    /** The listing's keys as they were sent (encrypted), with the order that sold each, if any. */
    JSONObject keys(MallServer.Request req) throws JSONException {
        JSONArray all = server.state.getJSONArray("cdkeys");
        JSONArray items = new JSONArray();
        for (int i = 0; mine(req, req.param("dbno")) != null && i < all.length(); i++) {
            if (all.getJSONObject(i).getString("dbno").equals(req.param("dbno"))) {
                JSONObject key = all.getJSONObject(i);
                items.put(new JSONObject(key.toString()).put("cdkey", CipherUtils.encrypt(key.getString("cdkey"))));
            }
        }
        return MallServer.ok().put("items", items);
    }

    JSONObject appendKeys(MallServer.Request req) throws JSONException {
        JSONObject form = new JSONObject(req.param("jsondata"));
        JSONObject p = mine(req, form.optString("dbno"));
        if (p == null) {
            return MallServer.fail("商品不存在");
        }
        addKeys(p, form.optJSONArray("items"));
        return MallServer.ok().put("dbno", p.getString("dbno"));
    }

    JSONObject deleteKey(MallServer.Request req) throws JSONException {
        JSONObject p = mine(req, req.param("dbno"));
        JSONArray all = server.state.getJSONArray("cdkeys");
        for (int i = 0; p != null && i < all.length(); i++) {
            if (all.getJSONObject(i).getString("cdkey_id").equals(req.param("cdkey_id"))) {
                all.remove(i);
                addKeys(p, new JSONArray());
                return MallServer.ok().put("dbno", p.getString("dbno"));
            }
        }
        return MallServer.fail("激活码不存在");
    }

    JSONObject addTaocan(MallServer.Request req) throws JSONException {
        if (req.param("content").isEmpty()) {
            return MallServer.fail("套餐名称不能为空");
        }
        String tcid = "tc" + (100 + next++);
        server.state.getJSONArray("taocans").put(new JSONObject().put("tcid", tcid).put("game", req.param("game"))
                .put("category", req.param("category")).put("content", req.param("content"))
                .put("detail", req.param("detail")));
        return MallServer.ok().put("tcid", tcid);
    }

    JSONObject shelve(MallServer.Request req, int state) throws JSONException {
        JSONObject p = mine(req, req.param("dbno"));
        if (p == null) {
            return MallServer.fail("商品不存在");
        }
        p.put("state", state);
        return MallServer.ok();
    }

    JSONObject delete(MallServer.Request req) throws JSONException {
        JSONArray all = server.state.getJSONArray("products");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i) == mine(req, req.param("dbno"))) {
                all.remove(i);
                return MallServer.ok();
            }
        }
        return MallServer.fail("商品不存在");
    }

    /** The listing's game account (delegated trade), as it was published. */
    JSONObject account(MallServer.Request req) throws JSONException {
        JSONObject p = mine(req, req.param("dbno"));
        if (p == null) {
            return MallServer.fail("商品不存在");
        }
        JSONObject reply = MallServer.ok();
        for (String name : new String[] {"game_account", "game_sub_account", "game_password", "seller_role",
                "seller_region", "seller_server"}) {
            reply.put(name, p.optString(name));
        }
        return reply;
    }

    JSONObject dropAccount(MallServer.Request req) throws JSONException {
        JSONObject p = mine(req, req.param("dbno"));
        if (p == null) {
            return MallServer.fail("商品不存在");
        }
        for (String name : new String[] {"game_account", "game_sub_account", "game_password", "seller_role"}) {
            p.remove(name);
        }
        p.remove("attrib_items");
        return MallServer.ok();
    }

    JSONObject attributes(MallServer.Request req) throws JSONException {
        JSONObject p = mine(req, req.param("dbno"));
        if (p == null) {
            return MallServer.fail("商品不存在");
        }
        JSONArray items = p.optJSONArray("attrib_items");
        return MallServer.ok().put("items", items == null ? new JSONArray() : items);
    }
}
