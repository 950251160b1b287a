// Part of the mall server stand-in (see MallServer), a test helper: what the two sides of an order do
// to it (its detail, confirm receipt, cancel, refunds and the answers to them, messages about it, SMS
// reminders, the bought CD key, the seller's entrusted account and the buyer's game account) and the
// user's receiving roles. Each answer is computed from the request and the state's "orders",
// "refunds", "messages", "sms_tips" and "roles", which the calls change. Game accounts and CD keys
// are kept plain in the state and travel AES-encrypted, as the app sends and reads them.
package com.telralor.game.stub;

import com.telralor.game.util.CipherUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

final class OrderRoutes {
    private final MallServer server;

    private OrderRoutes(MallServer server) {
        this.server = server;
    }

    static void register(MallServer server, Map<String, MallServer.Route> routes) {
        OrderRoutes o = new OrderRoutes(server);
        routes.put("order/detail", MallServer.loggedIn(o::detail));
        routes.put("order/receive", MallServer.loggedIn(o::receive));
        routes.put("order/cancel_order", MallServer.loggedIn(o::cancel));
        routes.put("order/refund", MallServer.loggedIn(o::refund));
        routes.put("order/refund_detail", MallServer.loggedIn(o::refundDetail));
        routes.put("order/update_user_agree_refund_status", MallServer.loggedIn(o::answerRefund));
        routes.put("user/send_msg", MallServer.loggedIn(o::sendMsg));
        routes.put("order/order_sms_tips", MallServer.loggedIn(o::smsTips));
        routes.put("cdkey/get_order_cdkey", MallServer.loggedIn(o::cdkey));
        routes.put("order/get_seller_account_data", MallServer.loggedIn(o::sellerAccount));
        routes.put("order/get_order_buyer_account", MallServer.loggedIn(o::buyerAccount));
        routes.put("order/update_order_buyer_account", MallServer.loggedIn(o::updateBuyerAccount));
        routes.put("user/create_role", MallServer.loggedIn(o::createRole));
    }

    /** The state's array under key, made empty when no seed holds it. */
    private JSONArray array(String key) throws JSONException {
        if (!server.state.has(key)) {
            server.state.put(key, new JSONArray());
        }
        return server.state.getJSONArray(key);
    }

    private JSONObject find(String key, String orderno) throws JSONException {
        JSONArray rows = array(key);
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).getString("orderno").equals(orderno)) {
                return rows.getJSONObject(i);
            }
        }
        return null;
    }

    private static boolean isBuyer(JSONObject order, MallServer.Request req) throws JSONException {
        return order.getString("buyer_uuid").equals(req.user.getString("uuid"));
    }

    private static boolean isSeller(JSONObject order, MallServer.Request req) throws JSONException {
        return SellerOrderRoutes.deals(order, req.user.getString("uuid"));
    }

    /** The request's order when the user is on the given side of it (1 buyer, 2 seller, 0 either). */
    private JSONObject order(MallServer.Request req, int side) throws JSONException {
        JSONObject order = find("orders", req.param("orderno"));
        if (order == null || !(side != 2 && isBuyer(order, req) || side != 1 && isSeller(order, req))) {
            return null;
        }
        return order;
    }

    private static double amount(JSONObject order) throws JSONException {
        return order.getDouble("buy_price") * order.getDouble("buyqty") + order.optDouble("buyer_fees", 0);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    private static JSONObject noOrder() throws JSONException {
        return MallServer.fail("订单不存在");
    }

    // ---- the order ----

    /** The order's fields, with its price, the buyer's fees and the amount to pay. */
    JSONObject detail(MallServer.Request req) throws JSONException {
        JSONObject order = order(req, 0);
        if (order == null) {
            return noOrder();
        }
        JSONObject reply = MallServer.ok();
        for (java.util.Iterator<String> keys = order.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!key.equals("cdkey") && !key.endsWith("_account")) {
                reply.put(key, order.get(key));
            }
        }
        if (!reply.has("dditems")) {
            reply.put("dditems", new JSONArray());
        }
        if (!reply.has("type")) {
            reply.put("type", order.getInt("state") == 0 ? 0 : 1); // 0 waits for payment, 1 is traded
        }
        return reply.put("price", ModelRoutes.money(order.getDouble("buy_price") * order.getDouble("buyqty")))
                .put("buyer_fees", ModelRoutes.money(order.optDouble("buyer_fees", 0)))
                .put("amount", ModelRoutes.money(amount(order)));
    }

    /** The buyer confirms receipt of an order that waits for it: the order is done. */
    JSONObject receive(MallServer.Request req) throws JSONException {
        JSONObject order = order(req, 1);
        if (order == null) {
            return noOrder();
        }
        if (order.getInt("state") != 2) {
            return MallServer.fail("订单当前状态不能确认收货");
        }
        order.put("state", 3);
        return MallServer.ok();
    }

    /** The buyer deletes an unpaid order. */
    JSONObject cancel(MallServer.Request req) throws JSONException {
        JSONObject order = order(req, 1);
        if (order == null) {
            return noOrder();
        }
        if (order.getInt("state") != 0) {
            return MallServer.fail("已付款的订单不能删除");
        }
        JSONArray orders = array("orders");
        for (int i = 0; i < orders.length(); i++) {
            if (orders.get(i) == order) {
                orders.remove(i);
            }
        }
        return MallServer.ok();
    }

    // ---- refunds ----

    /**
     * The buyer (apply_role 1) asks for a refund of a paid order, or the seller (apply_role 2)
     * asks to cancel one not yet delivered: the order goes into refund (state 99), the refund waits
     * for the other side's answer (refund_state 0).
     */
    JSONObject refund(MallServer.Request req) throws JSONException {
        int role = req.param("apply_role").equals("2") ? 2 : 1;
        JSONObject order = order(req, role);
        if (order == null) {
            return noOrder();
        }
        int state = order.getInt("state");
        if (role == 1 ? state < 1 || state > 3 || state == 3 && order.optInt("refundable") != 1 : state != 1) {
            return MallServer.fail("订单当前状态不能申请退款");
        }
        if (req.param("reason").trim().isEmpty()) {
            return MallServer.fail("请填写退款理由");
        }
        String side = role == 1 ? "buyer_" : "seller_";
        array("refunds").put(new JSONObject().put("orderno", order.getString("orderno")).put("refund_state", 0)
                .put("apply_role", role).put("buyer_agree", 0).put("seller_agree", 0)
                .put("require_indemnity", role == 1 ? req.param("require_indemnity") : "0")
                .put("refund_money_to_buyer", ModelRoutes.money(amount(order))).put("indemnity_money", "0.00")
                .put("applay_refund_time", now()).put("waiter_id", 0).put("cspw", "")
                .put("refund_reason", req.param("reason")).put("state_before", state)
                .put("phone", req.param(side + "phone")).put("qq", req.param(side + "qq"))
                .put("weixin", req.param(side + "weixin")));
        order.put("state", 99).put("refund_state", 0);
        return MallServer.ok();
    }

    JSONObject refundDetail(MallServer.Request req) throws JSONException {
        JSONObject refund = order(req, 0) == null ? null : find("refunds", req.param("orderno"));
        if (refund == null) {
            return MallServer.fail("没有退款信息");
        }
        return MallServer.ok().put("refund_state", refund.getInt("refund_state"))
                .put("apply_role", refund.getInt("apply_role")).put("buyer_agree", refund.getInt("buyer_agree"))
                .put("seller_agree", refund.getInt("seller_agree"))
                .put("require_indemnity", refund.get("require_indemnity"))
                .put("refund_money_to_buyer", refund.get("refund_money_to_buyer"))
                .put("indemnity_money", refund.get("indemnity_money"))
                .put("applay_refund_time", refund.getString("applay_refund_time"))
                .put("waiter_id", refund.get("waiter_id")).put("cspw", refund.getString("cspw"))
                .put("refund_reason", refund.getString("refund_reason"));
    }

    /**
     * The side that did not apply (role 1 the buyer, 2 the seller) answers a waiting refund:
     * agree_refund 2 agrees, and the refund is done (refund_state 5, the order refunded, state
     * 100); 1 refuses, and customer service takes it over (refund_state 1).
     */
    JSONObject answerRefund(MallServer.Request req) throws JSONException {
        int role = req.param("role").equals("2") ? 2 : 1;
        JSONObject order = order(req, role);
        JSONObject refund = order == null ? null : find("refunds", req.param("orderno"));
        if (refund == null) {
            return MallServer.fail("没有退款信息");
        }
        if (refund.getInt("apply_role") == role || refund.getInt("refund_state") != 0) {
            return MallServer.fail("退款已处理");
        }
        boolean agree = req.param("agree_refund").equals("2");
        refund.put(role == 1 ? "buyer_agree" : "seller_agree", agree ? 2 : 1).put("refund_state", agree ? 5 : 1);
        order.put("refund_state", agree ? 5 : 1);
        if (agree) {
            order.put("state", 100);
        }
        return MallServer.ok();
    }

    // ---- messages and reminders ----

    /** A message about an order from one side to the other; it lands in the receiver's messages. */
    JSONObject sendMsg(MallServer.Request req) throws JSONException {
        JSONObject order = order(req, 0);
        if (order == null) {
            return noOrder();
        }
        if (!req.param("send_uuid").equals(req.user.getString("uuid"))) {
            return MallServer.fail("发送人错误");
        }
        String receiver = null;
        for (JSONObject user : server.users.values()) {
            String uuid = user.getString("uuid");
            if (uuid.equals(req.param("receive_uuid")) && !uuid.equals(req.param("send_uuid"))
                    && (uuid.equals(order.getString("buyer_uuid")) || uuid.equals(order.getString("seller_uuid")))) {
                receiver = user.getString("account");
            }
        }
        if (receiver == null) {
            return MallServer.fail("接收人错误");
        }
        if (req.param("msg_content").trim().isEmpty()) {
            return MallServer.fail("留言内容不能为空");
        }
        array("messages").put(new JSONObject().put("owner", receiver).put("msg_theme", req.param("msg_theme"))
                .put("msg_content", req.param("msg_content")).put("send_uuid", req.param("send_uuid"))
                .put("orderno", order.getString("orderno")).put("order_title", req.param("order_title"))
                .put("send_time", now()));
        return MallServer.ok();
    }

    /**
     * An SMS about an order, recorded in "sms_tips": type 3 the buyer reminds the seller to deliver
     * an order waiting for it; 4 the seller reminds the buyer of it; 6 and 10 the seller tells the
     * buyer about the account on an order.
     */
    JSONObject smsTips(MallServer.Request req) throws JSONException {
        String type = req.param("type");
        boolean buyerSends = type.equals("3");
        if (!buyerSends && !type.equals("4") && !type.equals("6") && !type.equals("10")) {
            return MallServer.fail("短信类型错误");
        }
        JSONObject order = order(req, buyerSends ? 1 : 2);
        if (order == null) {
            return noOrder();
        }
        if (req.param("sign").isEmpty()) {
            return MallServer.fail("签名错误");
        }
        if (buyerSends && order.getInt("state") != 1) {
            return MallServer.fail("订单当前状态不能提醒发货");
        }
        array("sms_tips").put(new JSONObject().put("orderno", order.getString("orderno")).put("type", type)
                .put("to", buyerSends ? order.getString("seller_uuid") : order.getString("buyer_uuid")));
        return MallServer.ok();
    }

    // ---- what the buyer gets ----

    /** The CD key of a paid CD-key order, to its buyer. */
    JSONObject cdkey(MallServer.Request req) throws JSONException {
        JSONObject order = order(req, 1);
        if (order == null) {
            return noOrder();
        }
        int state = order.getInt("state");
        if (order.optString("cdkey").isEmpty() || state == 0 || state == 100) {
            return MallServer.fail("该订单没有可查看的激活码");
        }
        return MallServer.ok().put("cdkey", CipherUtils.encrypt(order.getString("cdkey")));
    }

    /** The account the seller entrusted to the platform for an order, to either side. */
    JSONObject sellerAccount(MallServer.Request req) throws JSONException {
        JSONObject order = order(req, 0);
        JSONObject account = order == null ? null : order.optJSONObject("seller_account");
        if (account == null) {
            return MallServer.fail("卖家未提供委托信息");
        }
        return MallServer.ok().put("game_account", CipherUtils.encrypt(account.getString("game_account")))
                .put("game_sub_account", account.optString("game_sub_account"))
                .put("game_password", CipherUtils.encrypt(account.getString("game_password")))
                .put("seller_role", account.getString("seller_role"))
                .put("seller_region", account.getString("seller_region"))
                .put("seller_server", account.getString("seller_server"));
    }

    /** The buyer's game account on an account order, to either side. */
    JSONObject buyerAccount(MallServer.Request req) throws JSONException {
        JSONObject order = order(req, 0);
        JSONObject account = order == null ? null : order.optJSONObject("buyer_account");
        if (account == null) {
            return MallServer.fail("买家未填写游戏账号");
        }
        return MallServer.ok().put("account", CipherUtils.encrypt(account.getString("account")))
                .put("game_sub_account", account.optString("game_sub_account"))
                .put("password", CipherUtils.encrypt(account.getString("password")));
    }

    /** The buyer changes the game account on an account order. */
    JSONObject updateBuyerAccount(MallServer.Request req) throws JSONException {
        JSONObject order = order(req, 1);
        if (order == null || !order.has("buyer_account")) {
            return noOrder();
        }
        String account = CipherUtils.decrypt(req.param("game_account"));
        String password = CipherUtils.decrypt(req.param("game_password"));
        if (account.isEmpty() || password.isEmpty()) {
            return MallServer.fail("请填写游戏账号和密码");
        }
        order.put("buyer_account", new JSONObject().put("account", account).put("password", password)
                .put("game_sub_account", req.param("game_sub_account")));
        return MallServer.ok();
    }

    // ---- roles ----

    /** A receiving role of the user (json_role: gameTag, roleName, region, server, camp, ...). */
    JSONObject createRole(MallServer.Request req) throws JSONException {
        JSONObject role;
        try {
            role = new JSONObject(req.param("json_role"));
        } catch (JSONException e) {
            return MallServer.fail("角色信息错误");
        }
        if (role.optString("roleName").trim().isEmpty() || role.optString("gameTag").isEmpty()
                || role.optString("server").isEmpty()) {
            return MallServer.fail("角色信息不完整");
        }
        array("roles").put(role.put("owner", req.user.getString("account")));
        return MallServer.ok();
    }
}
