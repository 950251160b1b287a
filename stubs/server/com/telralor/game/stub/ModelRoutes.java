// Part of the mall server stand-in (see MallServer), a test helper: the routes behind the shared
// models (order lists, payment numbers and balance, coupons, the lucky draw and each
// game's regions). Each answer is computed from the request and the state seeded from seed.json,
// which is read anew whenever the server has been reset.
package com.telralor.game.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;
import java.util.Map;

final class ModelRoutes {
    private final MallServer server;
    /** The server's games at the last reading: reset() puts a new array there. */
    private JSONArray readFor;
    private int payCount;

    private ModelRoutes(MallServer server) {
        this.server = server;
    }

    static void register(MallServer server, Map<String, MallServer.Route> routes) {
        ModelRoutes m = new ModelRoutes(server);
        routes.put("order/list_buyer_orders", MallServer.loggedIn(m::buyerOrders));
        routes.put("order/list_seller_orders", MallServer.loggedIn(m::sellerOrders));
        routes.put("pay/get_pay_no", MallServer.loggedIn(m::payNo));
        routes.put("money/get_balance", MallServer.loggedIn(m::balance));
        routes.put("coupon/list_usable", MallServer.loggedIn(m::usableCoupons));
        routes.put("coupon/list_user_coupons", MallServer.loggedIn(m::userCoupons));
        routes.put("coupon/list_claimable", MallServer.loggedIn(m::claimableCoupons));
        routes.put("prize/get_lucky_draw_info", m::luckyDrawInfo);
        routes.put("prize/lucky_draw", MallServer.loggedIn(m::luckyDraw));
        routes.put("common/get_regions", m::regions);
    }

    private JSONObject seed() {
        if (readFor != server.games) {
            readFor = server.games;
            payCount = 0;
        }
        return server.state;
    }

    private static JSONObject list(JSONArray items) throws JSONException {
        return MallServer.ok().put("items", items);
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

    // ---- orders ----

    /** An order as the lists show it: its fields, and the amount to pay. */
    private static JSONObject orderRow(JSONObject order) throws JSONException {
        JSONObject row = new JSONObject(order.toString());
        return row.put("amount", money(order.getDouble("buy_price") * order.getDouble("buyqty") - order.optDouble("coupon_cut", 0)));
    }

    /** State 0 asks for every order, 99 for those in refund (99 and 100). */
    private static boolean inState(JSONObject order, String state) {
        int asked = state.isEmpty() ? 0 : Integer.parseInt(state);
        int own = order.optInt("state");
        return asked == 0 || own == asked || (asked == 99 && own == 100);
    }

    private JSONObject orders(String side, MallServer.Request req) throws JSONException {
        JSONArray all = seed().getJSONArray("orders");
        JSONArray items = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject order = all.getJSONObject(i);
            String uuid = req.user.getString("uuid");
            if ((side.equals("seller_uuid") ? SellerOrderRoutes.deals(order, uuid) : order.getString(side).equals(uuid))
                    && inState(order, req.param("state"))) {
                items.put(orderRow(order));
            }
        }
        return list(items);
    }

    JSONObject buyerOrders(MallServer.Request req) throws JSONException {
        return orders("buyer_uuid", req);
    }

    JSONObject sellerOrders(MallServer.Request req) throws JSONException {
        return orders("seller_uuid", req);
    }

    // ---- pay ----

    static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    private static JSONObject find(JSONArray rows, String field, String value) throws JSONException {
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).optString(field).equals(value)) {
                return rows.getJSONObject(i);
            }
        }
        return null;
    }

    /**
     * A payment number and what is to be paid, by "type" (PayMode's ordinal): 0 the buyer's unpaid
     * order, 1 a recharge of "amount", 2 a VIP level's annual fee and deposit, 3 a sales guarantee.
     */
    JSONObject payNo(MallServer.Request req) throws JSONException {
        double amount;
        switch (req.param("type")) {
            case "0": {
                JSONObject order = find(seed().getJSONArray("orders"), "orderno", req.param("orderno"));
                if (order == null || order.optInt("state") != 0
                        || !order.getString("buyer_uuid").equals(req.user.getString("uuid"))) {
                    return MallServer.fail("订单不存在或已支付");
                }
                amount = order.getDouble("buy_price") * order.getDouble("buyqty") - order.optDouble("coupon_cut", 0);
                break;
            }
            case "1":
                amount = Double.parseDouble(req.param("amount"));
                break;
            case "2": {
                JSONObject vip = find(seed().getJSONArray("vips"), "level", req.param("vip"));
                if (vip == null) {
                    return MallServer.fail("会员等级不存在");
                }
                amount = vip.getDouble("annual_fee") + vip.getDouble("deposit");
                break;
            }
            case "3": {
                JSONObject ensure = find(seed().getJSONArray("sale_ensures"), "id", req.param("sale_ensure_id"));
                if (ensure == null) {
                    return MallServer.fail("保障不存在");
                }
                amount = ensure.getDouble("price");
                break;
            }
            default:
                return MallServer.fail("支付类型错误");
        }
        seed().getJSONObject("payments").put("PN" + (++payCount), new JSONObject().put("type", req.param("type"))
                .put("orderno", req.param("orderno")).put("amount", amount).put("account", req.user.getString("account")));
        return MallServer.ok().put("payno", "PN" + payCount).put("orderno", req.param("orderno"))
                .put("amount", money(amount))
                .put("alipay_callback_url", server.baseUrl() + MallServer.API_PREFIX + "pay/alipay_notify");
    }

    JSONObject balance(MallServer.Request req) throws JSONException {
        return MallServer.ok().put("balance",
                seed().getJSONObject("balances").optString(req.user.getString("account"), "0.00"));
    }

    // ---- coupons ----

    private JSONArray ownCoupons(MallServer.Request req) throws JSONException {
        JSONArray all = seed().getJSONArray("coupons");
        JSONArray own = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("owner").equals(req.user.getString("account"))) {
                own.put(all.getJSONObject(i));
            }
        }
        return own;
    }

    /** The unused coupons of the user that an order of "game" for "amount" may use. */
    JSONObject usableCoupons(MallServer.Request req) throws JSONException {
        JSONArray own = ownCoupons(req);
        double amount = req.param("amount").isEmpty() ? 0 : Double.parseDouble(req.param("amount"));
        JSONArray items = new JSONArray();
        for (int i = 0; i < own.length(); i++) {
            JSONObject c = own.getJSONObject(i);
            String game = c.getString("game");
            if (c.optInt("used") == 0 && c.getDouble("min_amount") <= amount
                    && (game.isEmpty() || game.equals(req.param("game")))) {
                items.put(c);
            }
        }
        return list(items);
    }

    /**
     * The user's coupons: type 1 the unused ones not yet expired, 4 the used and the expired ones
     * (marked "expired" or with their "used_info"); "coupon_ids" narrows them to those ids.
     */
    JSONObject userCoupons(MallServer.Request req) throws JSONException {
        JSONArray own = ownCoupons(req);
        int used = req.param("type").equals("4") ? 1 : 0;
        String ids = "," + req.param("coupon_ids") + ",";
        String today = java.time.LocalDate.now().toString();
        JSONArray rows = new JSONArray();
        for (int i = 0; i < own.length(); i++) {
            JSONObject c = own.getJSONObject(i);
            String date = c.getString("expire_date");
            boolean expired = c.optInt("used") == 0 && !date.isEmpty() && date.compareTo(today) < 0;
            if ((c.optInt("used") == 1 || expired ? 1 : 0) == used
                    && (ids.equals(",,") || ids.contains("," + c.getString("id") + ","))) {
                rows.put(new JSONObject(c.toString()).put("expired", expired ? 1 : 0)
                        .put("used_info", c.optInt("used") == 1 ? "已使用" : ""));
            }
        }
        return list(page(rows, req));
    }

    /** The activity's coupons, each marked claimed and used as the user's coupons show. */
    JSONObject claimableCoupons(MallServer.Request req) throws JSONException {
        JSONArray activity = seed().getJSONArray("coupon_activity");
        JSONArray own = ownCoupons(req);
        JSONArray items = new JSONArray();
        for (int i = 0; i < activity.length(); i++) {
            JSONObject row = new JSONObject(activity.getJSONObject(i).toString());
            JSONObject mine = find(own, "activity", row.getString("coupon_id"));
            items.put(row.put("claimed", mine == null ? 0 : 1).put("used", mine == null ? 0 : mine.optInt("used")));
        }
        return list(items);
    }

    // ---- lucky draw ----

    JSONObject luckyDrawInfo(MallServer.Request req) throws JSONException {
        JSONObject draw = seed().getJSONObject("lucky_draw");
        return list(draw.getJSONArray("games")).put("closed", draw.optInt("closed"))
                .put("expired", draw.optInt("expired"));
    }

    /**
     * One draw of "game" for the user: refused when no draws are left; else it gives the game's
     * prizes (or those of every game) in turn, and counts the draw.
     */
    JSONObject luckyDraw(MallServer.Request req) throws JSONException {
        JSONObject draw = seed().getJSONObject("lucky_draw");
        JSONObject draws = draw.getJSONObject("draws");
        String account = req.user.getString("account");
        int left = draws.optInt(account);
        if (left <= 0) {
            return MallServer.fail("抽奖次数已用完");
        }
        JSONArray prizes = draw.getJSONArray("prizes");
        JSONArray fitting = new JSONArray();
        for (int i = 0; i < prizes.length(); i++) {
            String game = prizes.getJSONObject(i).getString("game");
            if (game.isEmpty() || game.equals(req.param("game"))) {
                fitting.put(prizes.getJSONObject(i));
            }
        }
        int done = draw.optInt("done_" + account);
        draw.put("done_" + account, done + 1);
        draws.put(account, left - 1);
        JSONArray items = new JSONArray();
        if (fitting.length() > 0) {
            items.put(fitting.get(done % fitting.length()));
        }
        return list(items).put("remain_count", left - 1);
    }

    // ---- regions ----

    /** The game's regions in the order first met, each with its servers. */
    JSONObject regions(MallServer.Request req) throws JSONException {
        JSONObject game = find(server.games, "code", req.param("game"));
        if (game == null) {
            game = find(server.games, "title", req.param("game"));
        }
        if (game == null) {
            return MallServer.fail("游戏不存在");
        }
        JSONArray servers = game.getJSONArray("servers");
        JSONArray items = new JSONArray();
        for (int i = 0; i < servers.length(); i++) {
            String region = servers.getJSONObject(i).getString("region");
            JSONObject row = find(items, "name", region);
            if (row == null) {
                row = new JSONObject().put("name", region).put("value", region).put("servers", new JSONArray());
                items.put(row);
            }
            String name = servers.getJSONObject(i).getString("server");
            row.getJSONArray("servers").put(new JSONObject().put("name", name).put("value", name));
        }
        return list(items);
    }
}
