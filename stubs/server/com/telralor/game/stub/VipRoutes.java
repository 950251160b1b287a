// Part of the mall server stand-in (see MallServer), a test helper: VIP levels with their fees and
// a paid level's upgrade, the sales-volume guarantees (the packages and the ones a seller bought),
// and a studio owner's and member's calls (invite, kick, quit). Each answer is computed from the
// request and server.state ("vips", "vip_perks", "sale_ensures", "user_sale_ensures", the users'
// "studio", UserRoutes' "invitations") and the purchase requests (收购: "shougou", with what sellers
// sold into them in "shougou_sales"), and each change is kept there for the next read.
package com.telralor.game.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.Map;

final class VipRoutes {
    private final MallServer server;

    private VipRoutes(MallServer server) {
        this.server = server;
    }

    static void register(MallServer server, Map<String, MallServer.Route> routes) {
        VipRoutes v = new VipRoutes(server);
        routes.put("mallvip/vip_des_list", MallServer.loggedIn(v::vipList));
        routes.put("mallvip/get_vip_fee", MallServer.loggedIn(v::vipFee));
        final MallServer.Route payNo = routes.get("pay/get_pay_no");
        routes.put("pay/get_pay_no", MallServer.loggedIn(req -> v.vipPayNo(req, payNo)));
        routes.put("pay/alipay_notify", v::paid);
        routes.put("mallvip/sale_ensure_list", MallServer.loggedIn(v::saleEnsures));
        routes.put("mallvip/sum_sale_ensure", MallServer.loggedIn(v::sumSaleEnsure));
        routes.put("mallvip/user_sale_ensure_list", MallServer.loggedIn(v::userSaleEnsures));
        final MallServer.Route members = routes.get("mallvip/studio_member_list");
        routes.put("mallvip/studio_member_list", MallServer.loggedIn(req -> v.invited(req, members.answer(req))));
        routes.put("mallvip/join_studio", MallServer.loggedIn(v::invite));
        routes.put("mallvip/shot_off_studio_member", MallServer.loggedIn(v::kick));
        routes.put("mallvip/quit_studio", MallServer.loggedIn(v::quit));
        routes.put("shougou/get_shougou_info", MallServer.loggedIn(v::shougouList));
        routes.put("shougou/sell_to_platform", MallServer.loggedIn(v::sellToPlatform));
        routes.put("shougou/add_shougou_info", MallServer.loggedIn(v::addShougou));
        final MallServer.Route drop = routes.get("product/delete_product_seller_account");
        routes.put("product/delete_product_seller_account", MallServer.loggedIn(req -> v.dropShougou(req, drop)));
    }

    // ---- VIP ----

    private JSONObject level(int level) throws JSONException {
        JSONArray vips = server.state.getJSONArray("vips");
        for (int i = 0; i < vips.length(); i++) {
            if (vips.getJSONObject(i).getInt("level") == level) {
                return vips.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject studio(JSONObject user) {
        JSONObject studio = user.optJSONObject("studio");
        return studio == null ? new JSONObject() : studio;
    }

    JSONObject vipList(MallServer.Request req) throws JSONException {
        JSONArray vips = server.state.getJSONArray("vips");
        JSONArray items = new JSONArray();
        for (int i = 0; i < vips.length(); i++) {
            JSONObject vip = vips.getJSONObject(i);
            JSONObject item = new JSONObject(server.state.getJSONObject("vip_perks").getJSONObject(vip.getString("level")).toString());
            items.put(item.put("vip_level", vip.getInt("level")).put("vip_name", vip.getString("name"))
                    .put("annual_fee", vip.getInt("annual_fee")).put("vip_deposit", vip.getInt("deposit")));
        }
        return MallServer.ok().put("items", items);
    }

    /**
     * What the user pays for a level: its annual fee, and of its deposit what the deposit of the
     * user's present level does not cover yet. A lower level than the present one is refused.
     */
    private JSONObject fee(MallServer.Request req, String vip) throws JSONException {
        JSONObject target = vip.matches("[0-9]+") ? level(Integer.parseInt(vip)) : null;
        if (target == null) {
            return MallServer.fail("会员等级不存在");
        }
        int present = studio(req.user).optInt("mallvip");
        if (present > target.getInt("level")) {
            return MallServer.fail("不能购买低级VIP");
        }
        int paidDeposit = present == 0 ? 0 : level(present).getInt("deposit");
        int deposit = Math.max(0, target.getInt("deposit") - paidDeposit);
        return MallServer.ok().put("annual_fee", target.getInt("annual_fee")).put("vip_deposit", deposit)
                .put("fee", target.getInt("annual_fee") + deposit);
    }

    JSONObject vipFee(MallServer.Request req) throws JSONException {
        return fee(req, req.param("vip"));
    }

    /** A VIP payment (type 2) is for the level's fee to the user; it waits in "vip_payments" until paid. */
    JSONObject vipPayNo(MallServer.Request req, MallServer.Route payNo) throws JSONException {
        JSONObject reply = payNo.answer(req);
        if (!req.param("type").equals("2") || reply.getInt("status") != 1) {
            return reply;
        }
        JSONObject fee = fee(req, req.param("vip"));
        if (fee.getInt("status") != 1) {
            return fee;
        }
        if (!server.state.has("vip_payments")) {
            server.state.put("vip_payments", new JSONObject());
        }
        server.state.getJSONObject("vip_payments").put(reply.getString("payno"),
                new JSONObject().put("uuid", req.user.getString("uuid")).put("vip", req.param("vip")));
        return reply.put("amount", ModelRoutes.money(fee.getInt("fee")));
    }

    /**
     * The payment service tells that "payno" is paid: a VIP payment makes its user a VIP of that
     * level for a year from today (or from the end of the present year, when renewed).
     */
    JSONObject paid(MallServer.Request req) throws JSONException {
        JSONObject payments = server.state.optJSONObject("vip_payments");
        JSONObject payment = payments == null ? null : payments.optJSONObject(req.param("payno"));
        if (payment == null) {
            return MallServer.fail("支付单不存在");
        }
        payments.remove(req.param("payno"));
        for (JSONObject user : server.users.values()) {
            if (user.getString("uuid").equals(payment.getString("uuid"))) {
                JSONObject studio = studio(user);
                JSONObject vip = level(payment.getInt("vip"));
                LocalDate from = LocalDate.now();
                if (studio.optInt("mallvip") == vip.getInt("level") && studio.optString("mall_yearfee_endtime").compareTo(from.toString()) > 0) {
                    from = LocalDate.parse(studio.getString("mall_yearfee_endtime"));
                }
                user.put("isseller", 1).put("studio", studio.put("mallvip", vip.getInt("level"))
                        .put("vip_name", vip.getString("name")).put("mall_yearfee_endtime", from.plusYears(1).toString())
                        .put("is_mall_my_seller", 1));
                if (studio.optInt("role_in_studio") == 0) {
                    studio.put("isstudio", 1).put("role_in_studio", 1).put("studio_name", "")
                            .put("studio_uuid", "s" + user.getString("uuid"));
                }
            }
        }
        return MallServer.ok();
    }

    // ---- sales guarantees ----

    JSONObject saleEnsures(MallServer.Request req) throws JSONException {
        JSONArray all = server.state.getJSONArray("sale_ensures");
        JSONArray items = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject ensure = all.getJSONObject(i);
            JSONObject vip = level(ensure.optInt("vip_level", 1));
            items.put(new JSONObject().put("sale_ensure_id", ensure.getInt("id"))
                    .put("sale_ensure_amount", ensure.getInt("amount")).put("price", ensure.getInt("price"))
                    .put("percent_fees", ModelRoutes.money(100.0 * ensure.getInt("price") / ensure.getInt("amount")))
                    .put("vip_level", vip.getInt("level")).put("vip_name", vip.getString("name")));
        }
        return MallServer.ok().put("items", items);
    }

    /** The user's guarantees, each with its state: 1 running, 2 completed, 3 ended short and refunded its price. */
    private JSONArray own(MallServer.Request req) throws JSONException {
        JSONArray all = server.state.getJSONArray("user_sale_ensures");
        JSONArray own = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject ensure = new JSONObject(all.getJSONObject(i).toString());
            if (ensure.remove("owner").equals(req.user.getString("account"))) {
                boolean complete = ensure.getInt("complete_sale_ensure") >= ensure.getInt("sale_ensure_amount");
                boolean ended = ensure.getString("end_time").compareTo(LocalDate.now().toString()) < 0;
                ensure.put("sale_ensure_state", complete ? 2 : ended ? 3 : 1).put("refund", complete || !ended ? 0 : ensure.getInt("price"));
                own.put(ensure);
            }
        }
        return own;
    }

    JSONObject userSaleEnsures(MallServer.Request req) throws JSONException {
        return MallServer.ok().put("items", own(req));
    }

    /** The total and the completed amount of the user's running guarantees, in yuan. */
    JSONObject sumSaleEnsure(MallServer.Request req) throws JSONException {
        JSONArray own = own(req);
        int total = 0;
        int complete = 0;
        for (int i = 0; i < own.length(); i++) {
            if (own.getJSONObject(i).getInt("sale_ensure_state") == 1) {
                total += own.getJSONObject(i).getInt("sale_ensure_amount");
                complete += own.getJSONObject(i).getInt("complete_sale_ensure");
            }
        }
        return MallServer.ok().put("sale_ensure_amount", ModelRoutes.money(total))
                .put("complete_sale_ensure", ModelRoutes.money(complete));
    }

    // ---- the studio ----

    private JSONObject user(String key, String id) throws JSONException {
        for (JSONObject user : server.users.values()) {
            if (user.optString(key, key.equals("userid") ? user.getString("account") : "").equals(id)) {
                return user;
            }
        }
        return null;
    }

    /** Whether the user owns a VIP studio. */
    private static boolean owner(JSONObject user) {
        return studio(user).optInt("role_in_studio") == 1 && studio(user).optInt("mallvip") > 0;
    }

    /** The studio's members, and after them the users it invited who have not answered yet (state 1). */
    JSONObject invited(MallServer.Request req, JSONObject reply) throws JSONException {
        JSONArray invitations = server.state.optJSONArray("invitations");
        String own = studio(req.user).optString("studio_uuid");
        for (int i = 0; reply.getInt("status") == 1 && invitations != null && i < invitations.length(); i++) {
            JSONObject user = user("uuid", invitations.getJSONObject(i).getString("uuid"));
            if (owner(req.user) && invitations.getJSONObject(i).getString("studio_uuid").equals(own) && user != null) {
                reply.getJSONArray("items").put(new JSONObject().put("uuid", user.getString("uuid"))
                        .put("userid", user.optString("userid", user.getString("account"))).put("studio_uuid", own)
                        .put("nickname", user.getString("nickname")).put("studio_name", studio(req.user).optString("studio_name"))
                        .put("webname", user.optString("webname")).put("state", 1));
            }
        }
        return reply;
    }

    /** The owner of a VIP studio invites a user by user id; one in a studio already is refused. */
    JSONObject invite(MallServer.Request req) throws JSONException {
        if (!owner(req.user)) {
            return MallServer.fail("只有VIP工作室会长可以邀请成员");
        }
        JSONObject user = user("userid", req.param("userid"));
        if (user == null) {
            return MallServer.fail("用户不存在");
        }
        if (studio(user).optInt("isstudio") == 1) {
            return MallServer.fail("该用户已加入工作室");
        }
        if (!server.state.has("invitations")) {
            server.state.put("invitations", new JSONArray());
        }
        server.state.getJSONArray("invitations").put(new JSONObject().put("uuid", user.getString("uuid"))
                .put("studio_uuid", studio(req.user).getString("studio_uuid")));
        return MallServer.ok();
    }

    /** The user leaves the studio (or its invitation is withdrawn): no studio remains. */
    private void leave(JSONObject user, String studioUuid) throws JSONException {
        JSONArray invitations = server.state.optJSONArray("invitations");
        for (int i = invitations == null ? -1 : invitations.length() - 1; i >= 0; i--) {
            if (invitations.getJSONObject(i).getString("uuid").equals(user.getString("uuid"))
                    && invitations.getJSONObject(i).getString("studio_uuid").equals(studioUuid)) {
                invitations.remove(i);
            }
        }
        if (studio(user).optString("studio_uuid").equals(studioUuid)) {
            user.put("studio", new JSONObject().put("isstudio", 0).put("studio_uuid", "").put("studio_name", "")
                    .put("role_in_studio", 0).put("mallvip", 0).put("vip_name", "").put("mall_yearfee_endtime", "")
                    .put("is_mall_my_seller", studio(user).optInt("is_mall_my_seller")));
        }
    }

    /** The owner removes a member (or an invitation) of his own studio. */
    JSONObject kick(MallServer.Request req) throws JSONException {
        JSONObject member = user("uuid", req.param("uuid"));
        if (!owner(req.user) || !studio(req.user).getString("studio_uuid").equals(req.param("studio_uuid"))) {
            return MallServer.fail("只有工作室会长可以踢出成员");
        }
        if (member == null || member == req.user) {
            return MallServer.fail("成员不存在");
        }
        leave(member, req.param("studio_uuid"));
        return MallServer.ok();
    }

    /** A member leaves his studio; its owner cannot. */
    JSONObject quit(MallServer.Request req) throws JSONException {
        JSONObject studio = studio(req.user);
        if (studio.optInt("role_in_studio") != 2 || !studio.optString("studio_uuid").equals(req.param("studio_uuid"))
                || !req.user.getString("uuid").equals(req.param("uuid"))) {
            return MallServer.fail("您不是该工作室成员");
        }
        leave(req.user, req.param("studio_uuid"));
        return MallServer.ok();
    }

    // ---- purchase requests ----

    private JSONObject shougou(String sgno) throws JSONException {
        JSONArray all = server.state.getJSONArray("shougou");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("sgno").equals(sgno)) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    private static boolean open(JSONObject request) throws JSONException {
        return request.getInt("state") == 1 && Double.parseDouble(request.getString("shougou_total_qty")) > 0
                && request.getString("enddate").compareTo(LocalDate.now().toString()) >= 0;
    }

    /**
     * A game's open purchase requests that the user may sell into; with "category", the user's own
     * requests of that category (open or not), as their publisher sees them.
     */
    JSONObject shougouList(MallServer.Request req) throws JSONException {
        JSONArray all = server.state.getJSONArray("shougou");
        JSONArray items = new JSONArray();
        boolean own = req.params.containsKey("category");
        for (int i = 0; i < all.length(); i++) {
            JSONObject request = all.getJSONObject(i);
            boolean mine = request.getString("shougou_uuid").equals(req.user.getString("uuid"));
            if (request.getString("game").equals(req.param("game")) && (own
                    ? mine && request.getString("category").equals(req.param("category")) : !mine && open(request))) {
                items.put(request);
            }
        }
        return MallServer.ok().put("items", items);
    }

    /**
     * The user sells "qty" units into an open request of another user, at most what it still asks
     * for and at least 10; the income is the request's price of those units.
     */
    JSONObject sellToPlatform(MallServer.Request req) throws JSONException {
        JSONObject request = shougou(req.param("sgno"));
        if (request == null || !open(request) || !request.getString("shougou_uuid").equals(req.param("buyer_uuid"))) {
            return MallServer.fail("收购信息不存在或已结束");
        }
        if (request.getString("shougou_uuid").equals(req.user.getString("uuid"))) {
            return MallServer.fail("不能出售给自己的收购");
        }
        int qty = req.param("qty").matches("[0-9]{1,9}") ? Integer.parseInt(req.param("qty")) : 0;
        double left = Double.parseDouble(request.getString("shougou_total_qty"));
        if (qty < 10) {
            return MallServer.fail("出售数量不能小于10!");
        }
        if (qty > left) {
            return MallServer.fail("出售数量超过收购数量");
        }
        if (req.param("trade_type").equals("1") && req.param("game_account").isEmpty()) {
            return MallServer.fail("委托信息有误！");
        }
        request.put("shougou_total_qty", ModelRoutes.money(left - qty).replaceAll("\\.00$", ""));
        double income = qty * Double.parseDouble(request.getString("unit_price")) / Double.parseDouble(request.getString("unit_qty"));
        server.state.getJSONArray("shougou_sales").put(new JSONObject().put("sgno", request.getString("sgno"))
                .put("seller_uuid", req.user.getString("uuid")).put("qty", qty).put("seller_income", ModelRoutes.money(income))
                .put("trade_type", req.param("trade_type")));
        return MallServer.ok();
    }

    static final String[] SHOUGOU_FIELDS = {"game", "title", "category", "region", "server", "zhenying", "shougou_role",
        "unit_price", "unit_qty", "unit_name", "shougou_total_qty"};

    /** A mall seller (is_mall_my_seller) publishes a purchase request for himself, open until its end date. */
    JSONObject addShougou(MallServer.Request req) throws JSONException {
        if (studio(req.user).optInt("is_mall_my_seller") != 1 || !req.param("shougou_uuid").equals(req.user.getString("uuid"))) {
            return MallServer.fail("您没有发布收购信息的权限");
        }
        if (req.param("region").isEmpty() || req.param("server").isEmpty() || !req.param("unit_price").matches("[0-9.]+")
                || !req.param("unit_qty").matches("[0-9.]+") || !req.param("shougou_total_qty").matches("[0-9.]+")) {
            return MallServer.fail("收购信息有误");
        }
        JSONObject request = new JSONObject().put("sgno", "SG" + (server.state.getJSONArray("shougou").length() + 1))
                .put("shougou_uuid", req.user.getString("uuid")).put("state", 1)
                .put("createdate", LocalDate.now().toString()).put("enddate", req.param("shougou_time"));
        for (String field : SHOUGOU_FIELDS) {
            request.put(field, req.param(field));
        }
        server.state.getJSONArray("shougou").put(request);
        return MallServer.ok();
    }

    /** Editing a purchase request first takes the old one down (a listing's number goes on to SellRoutes). */
    JSONObject dropShougou(MallServer.Request req, MallServer.Route drop) throws JSONException {
        JSONObject request = shougou(req.param("dbno"));
        if (request == null) {
            return drop.answer(req);
        }
        if (!request.getString("shougou_uuid").equals(req.user.getString("uuid"))) {
            return MallServer.fail("收购信息不存在");
        }
        request.put("state", 0);
        return MallServer.ok();
    }
}
