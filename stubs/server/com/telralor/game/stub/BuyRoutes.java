// Part of the mall server stand-in (see MallServer), a test helper: the routes of buying (the order
// check and the creation of gold, item, CD-key and boosting orders in the shared "orders" state, with
// what they keep of the offer (its deposits, a boosting offer's items), the offer's stock falling and
// the coupons spent as orders are made; the buyer's phone and QQ, which travel AES-encrypted, are
// kept plain, as the seller's screens show them), and the settling of a payment number that UnionPay
// reports paid (an order is traded and moves on to be received, a recharge adds to the balance).
package com.telralor.game.stub;

import com.telralor.game.util.CipherUtils;
import com.telralor.game.util.NumberUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;

final class BuyRoutes {
    private final MallServer server;

    private BuyRoutes(MallServer server) {
        this.server = server;
    }

    static void register(MallServer server, Map<String, MallServer.Route> routes) {
        BuyRoutes b = new BuyRoutes(server);
        routes.put("order/check_order", MallServer.loggedIn(b::checkOrder));
        routes.put("order/create_jb_order", MallServer.loggedIn(b::createOrder));
        routes.put("order/create_cdkey_order", MallServer.loggedIn(b::createOrder));
        routes.put("order/create_dd_order", MallServer.loggedIn(b::createOrder));
    }

    private static JSONObject find(JSONArray rows, String field, String value) throws JSONException {
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).optString(field).equals(value)) {
                return rows.getJSONObject(i);
            }
        }
        return null;
    }

    private JSONObject offer(JSONObject order) throws JSONException {
        return find(server.state.getJSONArray("products"), "dbno", order.optString("dbno"));
    }

    /**
     * Why the order may not be placed, as the order forms explain it: 1 no role, 2 a gold or item
     * offer of another server than the role's; 0 when it may.
     */
    private static int refusal(JSONObject order, JSONObject offer) {
        if (order.optString("buyer_role").isEmpty()) {
            return 1;
        }
        String server = offer.optString("seller_server");
        if (offer.optInt("sale_type") == 0 && !server.isEmpty() && !server.equals(order.optString("server"))) {
            return 2;
        }
        return 0;
    }

    /** "jsondata": the order as the form would send it. status 1 when it may be created. */
    JSONObject checkOrder(MallServer.Request req) throws JSONException {
        JSONObject order = new JSONObject(req.param("jsondata"));
        JSONObject offer = offer(order);
        if (offer == null) {
            return MallServer.fail("商品不存在");
        }
        int error = refusal(order, offer);
        return error == 0 ? MallServer.ok().put("msg", "") : MallServer.fail("").put("error", error);
    }

    /**
     * Creates the order (to pay) from "jsondata": the price is the offer's unit price times the
     * quantity, less the coupons named in user_coupon_ids, which are spent; the offer's stock falls.
     * Answers the order number as "msg".
     */
    JSONObject createOrder(MallServer.Request req) throws JSONException {
        JSONObject sent = new JSONObject(req.param("jsondata"));
        JSONObject offer = offer(sent);
        if (offer == null) {
            return MallServer.fail("商品不存在");
        }
        int refusal = refusal(sent, offer);
        if (refusal != 0) {
            return MallServer.fail(refusal == 1 ? "请先创建角色信息" : "角色不匹配，请切换或者重新创建!");
        }
        int quantity = sent.optInt("buyqty");
        String stock = offer.optString("stock");
        if (quantity < 1) {
            return MallServer.fail("购买数量有误");
        }
        if (!stock.isEmpty() && quantity > Integer.parseInt(stock)) {
            return MallServer.fail("库存不足");
        }
        double price = offer.getDouble("unit_price") * quantity;
        JSONArray spent = new JSONArray();
        double cut = 0;
        for (String id : sent.optString("user_coupon_ids").split(",")) {
            if (id.isEmpty()) {
                continue;
            }
            JSONObject coupon = find(server.state.getJSONArray("coupons"), "id", id);
            if (coupon == null || !coupon.getString("owner").equals(req.user.getString("account"))
                    || coupon.optInt("used") != 0 || coupon.getDouble("min_amount") > price
                    || !(coupon.getString("game").isEmpty() || coupon.getString("game").equals(offer.getString("game")))) {
                return MallServer.fail("卡券不可用");
            }
            spent.put(coupon);
            cut += coupon.getDouble("amount");
        }
        for (int i = 0; i < spent.length(); i++) {
            spent.getJSONObject(i).put("used", 1);
        }
        if (!stock.isEmpty()) {
            offer.put("stock", String.valueOf(Integer.parseInt(stock) - quantity));
        }
        JSONArray orders = server.state.getJSONArray("orders");
        String orderNo = "D" + (3001 + orders.length());
        String made = minute(LocalDateTime.now());
        JSONObject order = new JSONObject().put("orderno", orderNo).put("dbno", offer.getString("dbno"))
                .put("buyer_uuid", req.user.getString("uuid")).put("seller_uuid", offer.optString("seller_uuid"))
                .put("seller", offer.optString("seller")).put("title", offer.optString("title"))
                .put("game", offer.getString("game")).put("region", sent.optString("region"))
                .put("server", sent.optString("server")).put("zhenying", sent.optString("zhenying"))
                .put("buyer_role", sent.optString("buyer_role")).put("buy_price", offer.getDouble("unit_price"))
                .put("buyqty", quantity).put("coupon_ids", sent.optString("user_coupon_ids")).put("coupon_cut", cut)
                .put("phone", CipherUtils.decrypt(sent.optString("phone")))
                .put("qq", CipherUtils.decrypt(sent.optString("qq")))
                .put("message", sent.optString("message")).put("state", 0).put("sale_type", offer.optInt("sale_type"))
                .put("handle_mode", 0).put("pay_remain_time", 1800).put("orderdate", made).put("createdate", made);
        for (String key : FROM_OFFER) {
            if (offer.has(key)) {
                order.put(key, offer.get(key));
            }
        }
        if (offer.optInt("sale_type") == 1) {
            order.put("dditems", boostingItems(offer, quantity));
        }
        orders.put(order);
        return MallServer.ok().put("msg", orderNo);
    }

    /** What an order keeps of the offer that it buys: its kind, unit, terms and the seller's deposits. */
    private static final String[] FROM_OFFER = {"category_type", "unit_name", "taocan_title", "content", "require",
        "promise", "deposit_nostock", "deposit_complete", "deposit_ddsafe"};

    /** "2026-12-13 19:30", as the orders' times are kept. */
    private static String minute(LocalDateTime time) {
        return time.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
    }

    /**
     * The parts of a boosting order, one for each item of the offer, for the seller to report on
     * (titled by "title") and the buyer to follow (by "description"), each of the bought quantity
     * where the item sells by quantity.
     */
    private static JSONArray boostingItems(JSONObject offer, int quantity) throws JSONException {
        JSONArray listed = offer.optJSONArray("dditems");
        JSONArray items = new JSONArray();
        for (int i = 0; listed != null && i < listed.length(); i++) {
            JSONObject item = listed.getJSONObject(i);
            boolean multi = item.optString("is_multi_qty").equals("1");
            items.put(new JSONObject().put("pid", item.optString("pid")).put("title", item.optString("pid_title"))
                    .put("description", item.optString("pid_title")).put("price", item.optString("price"))
                    .put("unit_name", item.optString("unit_name")).put("finish", item.optString("finish"))
                    .put("is_multi_qty", multi ? 1 : 0).put("buy_qty", multi ? quantity : 1)
                    .put("success_qty", 0).put("finish_qty", 0).put("is_result_finish", 0));
        }
        return items;
    }

    /**
     * A payment number (pay/get_pay_no's "payments") paid through UnionPay: the order is traded now
     * (its "tradetime"), and a boosting order's work starts, to end after the offer's hours.
     */
    static void settle(MallServer server, String payNo) {
        synchronized (server) {
            try {
                JSONObject payment = server.state.getJSONObject("payments").optJSONObject(payNo);
                if (payment == null || payment.optInt("paid") == 1) {
                    return;
                }
                payment.put("paid", 1);
                if (payment.getString("type").equals("0")) {
                    JSONObject order = find(server.state.getJSONArray("orders"), "orderno", payment.getString("orderno"));
                    LocalDateTime now = LocalDateTime.now();
                    order.put("state", 1).put("tradetime", minute(now));
                    if (order.optInt("sale_type") == 1) {
                        JSONObject offer = find(server.state.getJSONArray("products"), "dbno", order.optString("dbno"));
                        int hours = offer == null ? 0 : NumberUtils.parseInt(offer.optString("finish"));
                        order.put("starttime", minute(now)).put("endtime", minute(now.plusHours(hours)));
                    }
                } else if (payment.getString("type").equals("1")) {
                    JSONObject balances = server.state.getJSONObject("balances");
                    String account = payment.getString("account");
                    balances.put(account, ModelRoutes.money(Double.parseDouble(balances.optString(account, "0"))
                            + payment.getDouble("amount")));
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
