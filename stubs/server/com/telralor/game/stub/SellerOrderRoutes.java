// Part of the mall server stand-in (see MallServer), a test helper: the seller's side of an order
// (its fees and income in the detail, delivery, the entrusted game account), a studio's handling of
// it (the members, assigning an order to one, subcontracting it to another user, who accepts or
// refuses it) and boosting tasks with their progress. Each answer is computed from the request and
// the state's "orders", "users" and "seller_fee_rates", which the calls change; the buyer's side
// (OrderRoutes) reads the same orders.
package com.telralor.game.stub;

import com.telralor.game.util.CipherUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

final class SellerOrderRoutes {
    private final MallServer server;

    private SellerOrderRoutes(MallServer server) {
        this.server = server;
    }

    static void register(MallServer server, Map<String, MallServer.Route> routes) {
        SellerOrderRoutes s = new SellerOrderRoutes(server);
        final MallServer.Route detail = routes.get("order/detail");
        routes.put("order/detail", MallServer.loggedIn(req -> s.fees(req, detail.answer(req))));
        routes.put("user/get_user_detail_info_by_uuid", MallServer.loggedIn(s::userDetail));
        routes.put("order/deliver", MallServer.loggedIn(s::deliver));
        routes.put("order/add_order_seller_account_data", MallServer.loggedIn(s::entrust));
        routes.put("studiomage/accept_subcontract_order", MallServer.loggedIn(s::acceptSubcontract));
        routes.put("mallvip/studio_member_list", MallServer.loggedIn(s::studioMembers));
        routes.put("studiomage/distribute_order", MallServer.loggedIn(s::distribute));
        routes.put("studiomage/subcontract_order", MallServer.loggedIn(s::subcontract));
        routes.put("status/seller_status_list", MallServer.loggedIn(s::boostingTasks));
        routes.put("status/update_status", MallServer.loggedIn(s::updateProgress));
    }

    private static String uuid(MallServer.Request req) throws JSONException {
        return req.user.getString("uuid");
    }

    /** Whether the user deals the order: its seller, or the member or user it was handed to. */
    static boolean deals(JSONObject order, String uuid) {
        return order.optString("seller_uuid").equals(uuid) || order.optString("member_accid").equals(uuid)
                || order.optString("subcontract_uuid").equals(uuid);
    }

    /** The request's order when the user deals it. */
    private JSONObject order(MallServer.Request req) throws JSONException {
        JSONArray orders = server.state.getJSONArray("orders");
        for (int i = 0; i < orders.length(); i++) {
            JSONObject order = orders.getJSONObject(i);
            if (order.getString("orderno").equals(req.param("orderno")) && deals(order, uuid(req))) {
                return order;
            }
        }
        return null;
    }

    private static JSONObject noOrder() throws JSONException {
        return MallServer.fail("订单不存在");
    }

    private static JSONObject studio(JSONObject user) {
        JSONObject studio = user.optJSONObject("studio");
        return studio == null ? new JSONObject() : studio;
    }

    /** The user whose field key (uuid, phone, user id) holds id. */
    private JSONObject user(String key, String id) throws JSONException {
        for (JSONObject user : server.users.values()) {
            if (!id.isEmpty() && user.optString(key).equals(id)) {
                return user;
            }
        }
        return null;
    }

    // ---- the order ----

    /**
     * The seller's detail: the order's pictures under its number (orderid), and the fees: the mall's
     * commission and the service fee at the state's rates, the entrusting fee on an entrusted trade,
     * and what is left as the seller's income.
     */
    JSONObject fees(MallServer.Request req, JSONObject reply) throws JSONException {
        if (reply.getInt("status") != 1 || !reply.getString("seller_uuid").equals(uuid(req))) {
            return reply;
        }
        reply.put("orderid", reply.getString("orderno"));
        JSONObject rates = server.state.getJSONObject("seller_fee_rates");
        double price = reply.getDouble("buy_price") * reply.getDouble("buyqty");
        double commission = price * rates.getDouble("mall_commission");
        double service = price * rates.getDouble("seller_fees");
        int entrust = reply.optInt("trade_type") == 1 ? rates.getInt("mall_entrust") : 0;
        return reply.put("mall_commission", ModelRoutes.money(commission))
                .put("seller_fees", ModelRoutes.money(service)).put("mall_entrust", String.valueOf(entrust))
                .put("delegate_flag", entrust > 0 ? 1 : 0)
                .put("seller_income", ModelRoutes.money(price - commission - service - entrust))
                .put("income", ModelRoutes.money(price - commission - service - entrust));
    }

    /** A user's nickname, user id and phone, as the other side of an order sees them. */
    JSONObject userDetail(MallServer.Request req) throws JSONException {
        JSONObject user = user("uuid", req.param("uuid"));
        if (user == null) {
            return MallServer.fail("用户不存在");
        }
        return MallServer.ok().put("nickname", user.getString("nickname"))
                .put("userid", user.optString("userid", user.getString("account"))).put("phone", user.optString("phone"));
    }

    /** The dealer delivers an order that waits for it: the buyer is to confirm it. */
    JSONObject deliver(MallServer.Request req) throws JSONException {
        JSONObject order = order(req);
        if (order == null) {
            return noOrder();
        }
        if (order.getInt("state") != 1 || order.optInt("accept_flag") == 1) {
            return MallServer.fail("订单当前状态不能发货");
        }
        order.put("state", 2);
        return MallServer.ok();
    }

    /** The seller gives the game account the platform trades with: the trade is entrusted. */
    JSONObject entrust(MallServer.Request req) throws JSONException {
        JSONObject order = order(req);
        if (order == null || !order.getString("seller_uuid").equals(uuid(req))) {
            return noOrder();
        }
        if (order.getInt("state") != 1) {
            return MallServer.fail("订单当前状态不能委托交易");
        }
        String account = CipherUtils.decrypt(req.param("game_account"));
        String password = CipherUtils.decrypt(req.param("game_password"));
        if (account.isEmpty() || password.isEmpty()) {
            return MallServer.fail("请填写游戏账号和密码");
        }
        order.put("trade_type", 1).put("seller_account", new JSONObject().put("game_account", account)
                .put("game_sub_account", req.param("game_sub_account")).put("game_password", password)
                .put("seller_role", req.param("seller_role")).put("seller_region", req.param("seller_region"))
                .put("seller_server", req.param("seller_server")));
        return MallServer.ok();
    }

    // ---- the studio ----

    /** The user it was subcontracted to accepts (2) or refuses (3) an order that waits for it. */
    JSONObject acceptSubcontract(MallServer.Request req) throws JSONException {
        JSONObject order = order(req);
        if (order == null || !order.optString("subcontract_uuid").equals(uuid(req))) {
            return noOrder();
        }
        if (order.optInt("subcontract_state") != 1) {
            return MallServer.fail("该订单已处理");
        }
        int accept = req.param("accept").equals("2") ? 2 : 3;
        order.put("subcontract_state", accept).put("accept_flag", 0);
        return MallServer.ok();
    }

    /** The members of the user's studio (state 2 for a member). */
    JSONObject studioMembers(MallServer.Request req) throws JSONException {
        JSONObject own = studio(req.user);
        JSONArray items = new JSONArray();
        for (JSONObject user : server.users.values()) {
            JSONObject studio = studio(user);
            if (own.optInt("isstudio") == 1 && studio.optString("studio_uuid").equals(own.optString("studio_uuid"))
                    && studio.optInt("role_in_studio") == 2) {
                items.put(new JSONObject().put("uuid", user.getString("uuid"))
                        .put("userid", user.optString("userid", user.getString("account")))
                        .put("studio_uuid", studio.getString("studio_uuid")).put("nickname", user.getString("nickname"))
                        .put("studio_name", studio.optString("studio_name")).put("webname", user.optString("webname"))
                        .put("state", 2));
            }
        }
        return MallServer.ok().put("items", items);
    }

    /** An order that the VIP studio owner still handles himself, for a studio member to handle. */
    private JSONObject ownOpenOrder(MallServer.Request req) throws JSONException {
        JSONObject order = order(req);
        if (order == null || !order.getString("seller_uuid").equals(uuid(req))) {
            return noOrder();
        }
        if (studio(req.user).optInt("mallvip") == 0) {
            return MallServer.fail("此功能需要开通VIP卖家");
        }
        if (order.getInt("state") != 1 || order.optInt("handle_mode") != 0) {
            return MallServer.fail("订单当前状态不能分派");
        }
        return order;
    }

    JSONObject distribute(MallServer.Request req) throws JSONException {
        JSONObject order = ownOpenOrder(req);
        if (!order.has("orderno")) {
            return order;
        }
        JSONObject member = user("uuid", req.param("memberuuid"));
        JSONObject own = studio(req.user);
        if (member == null || studio(member).optInt("role_in_studio") != 2
                || !studio(member).optString("studio_uuid").equals(own.optString("studio_uuid"))) {
            return MallServer.fail("该用户不是工作室员工");
        }
        order.put("handle_mode", 1).put("distribute_type", 1).put("member_accid", member.getString("uuid"));
        return MallServer.ok();
    }

    /** The owner hands an order to another user by account id (a phone), for an income and deposit. */
    JSONObject subcontract(MallServer.Request req) throws JSONException {
        JSONObject order = ownOpenOrder(req);
        if (!order.has("orderno")) {
            return order;
        }
        JSONObject taker = user("phone", req.param("subcontractuserid"));
        if (taker == null) {
            taker = user("userid", req.param("subcontractuserid"));
        }
        if (taker == null || taker == req.user || taker.getString("uuid").equals(order.getString("buyer_uuid"))) {
            return MallServer.fail("接单用户不存在");
        }
        double income;
        double deposit;
        try {
            income = Double.parseDouble(req.param("subcontract_income"));
            deposit = req.param("subcontract_deposit").isEmpty() ? 0 : Double.parseDouble(req.param("subcontract_deposit"));
        } catch (NumberFormatException e) {
            return MallServer.fail("价格错误");
        }
        if (income <= 0 || deposit < 0) {
            return MallServer.fail("价格错误");
        }
        order.put("handle_mode", 2).put("distribute_type", 2).put("subcontract_state", 1).put("accept_flag", 1)
                .put("subcontract_uuid", taker.getString("uuid")).put("taker_userid", taker.getString("uuid"))
                .put("subcontract_userid", uuid(req)).put("deal_price", income)
                .put("subcontract_income", ModelRoutes.money(income))
                .put("subcontract_deposit", ModelRoutes.money(deposit));
        return MallServer.ok();
    }

    // ---- boosting ----

    /** The boosting orders that the user deals and that are not done, with their category type. */
    JSONObject boostingTasks(MallServer.Request req) throws JSONException {
        JSONArray orders = server.state.getJSONArray("orders");
        JSONArray items = new JSONArray();
        for (int i = 0; i < orders.length(); i++) {
            JSONObject order = orders.getJSONObject(i);
            if (order.optInt("sale_type") == 1 && order.getInt("state") == 1 && deals(order, uuid(req))
                    && order.optInt("accept_flag") != 1) {
                items.put(new JSONObject(order.toString()).put("category_type", order.optInt("category_type")));
            }
        }
        return MallServer.ok().put("items", items);
    }

    /**
     * The dealer's progress on a boosting order: each item of jsondata updates the order's item of
     * the same pid; the order keeps the progress, and is_dd_end 1 marks the boosting done.
     */
    JSONObject updateProgress(MallServer.Request req) throws JSONException {
        JSONObject order = order(req);
        if (order == null || order.optInt("sale_type") != 1) {
            return noOrder();
        }
        if (order.getInt("state") != 1) {
            return MallServer.fail("订单当前状态不能更新进度");
        }
        JSONArray sent;
        try {
            sent = new JSONObject(req.param("jsondata")).getJSONArray("items");
        } catch (JSONException e) {
            return MallServer.fail("进度数据错误");
        }
        JSONArray items = order.optJSONArray("dditems");
        for (int i = 0; i < sent.length(); i++) {
            JSONObject update = sent.getJSONObject(i);
            for (int k = 0; items != null && k < items.length(); k++) {
                JSONObject item = items.getJSONObject(k);
                if (item.getString("pid").equals(update.optString("pid"))) {
                    for (String key : new String[] {"zb_result", "success_qty", "fail_qty", "finish_qty",
                            "is_result_finish"}) {
                        if (update.has(key)) {
                            item.put(key, update.get(key));
                        }
                    }
                }
            }
        }
        order.put("progress", req.param("progress"));
        if (req.param("is_dd_end").equals("1") || req.param("is_dd_end").equals("true")) {
            order.put("dd_state", 1);
        }
        return MallServer.ok();
    }
}
