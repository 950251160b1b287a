// Part of the mall server stand-in (see MallServer), a test helper: the personal centre's routes
// (order badges, becoming a seller, the profile, avatar, studio name, log-in and pay passwords,
// the payout account and studio invitations). Each answer is computed from the request and
// server.state, and each change is kept there for the next read.
package com.telralor.game.stub;

import com.telralor.game.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.Random;

final class UserRoutes {
    private final MallServer server;
    private final Random random = new Random();
    private int accountsAdded;

    private UserRoutes(MallServer server) {
        this.server = server;
    }

    static void register(MallServer server, Map<String, MallServer.Route> routes) {
        UserRoutes u = new UserRoutes(server);
        routes.put("user/user_tips", MallServer.loggedIn(u::userTips));
        routes.put("mallvip/is_invited", MallServer.loggedIn(u::isInvited));
        routes.put("mallvip/accept_invitation", MallServer.loggedIn(req -> u.answerInvitation(req, true)));
        routes.put("mallvip/refuse_invitation", MallServer.loggedIn(req -> u.answerInvitation(req, false)));
        routes.put("seller/seller/uptoseller", MallServer.loggedIn(u::upToSeller));
        routes.put("user/update_user_info", MallServer.loggedIn(u::updateUserInfo));
        routes.put("user/update_user_head", MallServer.loggedIn(u::updateUserHead));
        routes.put("mallvip/update_studio_name", MallServer.loggedIn(u::updateStudioName));
        routes.put("user/update_password", MallServer.loggedIn(u::updatePassword));
        routes.put("user/send_pay_password_code", MallServer.loggedIn(u::sendPayPasswordCode));
        routes.put("user/update_pay_password", MallServer.loggedIn(u::updatePayPassword));
        routes.put("money/add_withdraw_account", MallServer.loggedIn(u::addWithdrawAccount));
    }

    // ---- the centre ----

    /** How many of the user's orders (as buyer or seller) are in one of the states. */
    private int count(MallServer.Request req, String side, int... states) throws JSONException {
        JSONArray orders = server.state.getJSONArray("orders");
        int n = 0;
        for (int i = 0; i < orders.length(); i++) {
            JSONObject order = orders.getJSONObject(i);
            if (order.optString(side).equals(req.user.getString("uuid"))) {
                for (int state : states) {
                    n += order.optInt("state") == state ? 1 : 0;
                }
            }
        }
        return n;
    }

    /**
     * Orders subcontracted to the user (by account, as studioMage/subcontract_order names the
     * subcontractor) that wait for the user to accept them.
     */
    private int subcontracts(MallServer.Request req) throws JSONException {
        JSONArray orders = server.state.getJSONArray("orders");
        int n = 0;
        for (int i = 0; i < orders.length(); i++) {
            JSONObject order = orders.getJSONObject(i);
            if (order.optString("subcontractuserid").equals(req.user.getString("account"))
                    && order.optInt("state") == 1 && order.optInt("subcontract_state") == 1) {
                n++;
            }
        }
        return n;
    }

    /**
     * The badges: the buyer's orders to pay (0), awaiting delivery (1) and to confirm (2), the
     * seller's subcontracts to accept, orders to deliver (1) and awaiting the buyer (2), and both
     * sides' refunds (99, 100).
     */
    JSONObject userTips(MallServer.Request req) throws JSONException {
        JSONObject tips = new JSONObject()
                .put("buyer_tip_pay", count(req, "buyer_uuid", 0))
                .put("buyer_tip_deliver", count(req, "buyer_uuid", 1))
                .put("buyer_tip_receive", count(req, "buyer_uuid", 2))
                .put("buyer_tip_refund", count(req, "buyer_uuid", 99, 100))
                .put("seller_tip_subcontract", subcontracts(req))
                .put("seller_tip_deliver", count(req, "seller_uuid", 1))
                .put("seller_tip_confirm", count(req, "seller_uuid", 2))
                .put("seller_tip_refund", count(req, "seller_uuid", 99, 100));
        return MallServer.ok().put("ordertips", tips);
    }

    /** A user with a complete profile becomes a seller, without a studio. */
    JSONObject upToSeller(MallServer.Request req) throws JSONException {
        if (req.user.optInt("iscomplete") != 1) {
            return MallServer.fail("请先完善用户信息");
        }
        if (req.user.optInt("isseller") != 1) {
            req.user.put("isseller", 1).put("studio", new JSONObject().put("isstudio", 0));
        }
        return MallServer.ok();
    }

    // ---- the profile ----

    static final String[] PROFILE_FIELDS = {"nickname", "qq", "weixin", "mail"};

    /** Keeps the given profile fields; the profile is complete once nickname, QQ and mail are set. */
    JSONObject updateUserInfo(MallServer.Request req) throws JSONException {
        if (req.params.containsKey("nickname") && req.param("nickname").isEmpty()) {
            return MallServer.fail("昵称不能为空");
        }
        for (String field : PROFILE_FIELDS) {
            if (req.params.containsKey(field)) {
                req.user.put(field, req.param(field));
            }
        }
        if (!req.user.optString("nickname").isEmpty() && !req.user.optString("qq").isEmpty()
                && !req.user.optString("mail").isEmpty()) {
            req.user.put("iscomplete", 1);
        }
        return MallServer.ok();
    }

    /** The avatar is one of the app's bundled heads, head_0 to head_32. */
    JSONObject updateUserHead(MallServer.Request req) throws JSONException {
        if (!req.param("headname").matches("head_([0-9]|[12][0-9]|3[0-2])")) {
            return MallServer.fail("头像不存在");
        }
        req.user.put("headname", req.param("headname"));
        return MallServer.ok();
    }

    /** The owner of a VIP studio names it; every member's studio takes the name. */
    JSONObject updateStudioName(MallServer.Request req) throws JSONException {
        JSONObject studio = req.user.optJSONObject("studio");
        if (studio == null || studio.optInt("role_in_studio") != 1 || studio.optInt("mallvip") == 0) {
            return MallServer.fail("只有VIP工作室会长可以设置名称");
        }
        if (req.param("studio_name").trim().isEmpty()) {
            return MallServer.fail("请输入正确的工作室名称");
        }
        for (JSONObject user : server.users.values()) {
            JSONObject own = user.optJSONObject("studio");
            if (own != null && own.optString("studio_uuid").equals(studio.getString("studio_uuid"))) {
                own.put("studio_name", req.param("studio_name").trim());
            }
        }
        return MallServer.ok();
    }

    // ---- passwords ----

    JSONObject updatePassword(MallServer.Request req) throws JSONException {
        if (!req.user.getString("password").equals(req.param("old_password"))) {
            return MallServer.fail("原密码错误");
        }
        if (req.param("new_password").length() < 6) {
            return MallServer.fail("新密码至少6位");
        }
        req.user.put("password", req.param("new_password"));
        return MallServer.ok();
    }

    /** The state's object under key (created empty when absent): account to value. */
    private JSONObject byAccount(String key) throws JSONException {
        if (!server.state.has(key)) {
            server.state.put(key, new JSONObject());
        }
        return server.state.getJSONObject(key);
    }

    /**
     * Texts the user a new code: "sms_codes" holds it by account, where the phone would show it
     * (the user info, which the app reads, does not hold it).
     */
    JSONObject sendPayPasswordCode(MallServer.Request req) throws JSONException {
        byAccount("sms_codes").put(req.user.getString("account"), String.format("%06d", random.nextInt(1000000)));
        return MallServer.ok();
    }

    /** The texted code sets the user's pay password, kept as the app encodes it, once. */
    JSONObject updatePayPassword(MallServer.Request req) throws JSONException {
        String account = req.user.getString("account");
        if (!req.param("code").equals(byAccount("sms_codes").optString(account, null))) {
            return MallServer.fail("验证码错误");
        }
        if (req.param("pay_password").length() < 6) {
            return MallServer.fail("支付密码至少6位");
        }
        byAccount("sms_codes").remove(account);
        req.user.put("pay_password", AppUtils.encryptWithKey(req.param("pay_password")));
        return MallServer.ok();
    }

    // ---- payout accounts ----

    /**
     * Keeps a bank card (type 1) or Alipay (type 4) account among the "withdraw_accounts" that
     * FundsRoutes lists and pays out to, its owner the user, whose info then says that the payout
     * info is added.
     */
    JSONObject addWithdrawAccount(MallServer.Request req) throws JSONException {
        String type = req.param("account_type");
        if (!type.equals("1") && !type.equals("4")) {
            return MallServer.fail("账户类型有误");
        }
        if (req.param("account_name").isEmpty() || req.param("account_no").isEmpty()
                || (type.equals("1") && req.param("bank_name").isEmpty())) {
            return MallServer.fail("请填写完整的取现信息");
        }
        JSONArray accounts = server.state.getJSONArray("withdraw_accounts");
        JSONObject account = new JSONObject().put("owner", req.user.getString("account"))
                .put("account_id", "w" + (++accountsAdded)).put("account_type", Integer.parseInt(type));
        for (String field : new String[] {"account_name", "account_no", "bank_name", "bank_branch"}) {
            account.put(field, req.param(field));
        }
        accounts.put(account);
        req.user.put("withdraw_info_flag", 1);
        return MallServer.ok().put("account_id", account.getString("account_id"));
    }

    // ---- studio invitations ----

    private JSONObject invitation(MallServer.Request req) throws JSONException {
        JSONArray all = server.state.optJSONArray("invitations");
        for (int i = 0; all != null && i < all.length(); i++) {
            if (all.getJSONObject(i).getString("uuid").equals(req.user.getString("uuid"))) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    private JSONObject studioOwner(String studioUuid) throws JSONException {
        for (JSONObject user : server.users.values()) {
            JSONObject studio = user.optJSONObject("studio");
            if (studio != null && studio.optString("studio_uuid").equals(studioUuid) && studio.optInt("role_in_studio") == 1) {
                return user;
            }
        }
        return null;
    }

    JSONObject isInvited(MallServer.Request req) throws JSONException {
        JSONObject invitation = invitation(req);
        if (invitation == null || req.user.has("studio")) {
            return MallServer.fail("没有邀请");
        }
        JSONObject owner = studioOwner(invitation.getString("studio_uuid"));
        return MallServer.ok().put("studio_name", owner.getJSONObject("studio").getString("studio_name"));
    }

    /** Accepting makes the user a seller and a member (role 2) of the inviting studio. */
    JSONObject answerInvitation(MallServer.Request req, boolean accept) throws JSONException {
        JSONObject invitation = invitation(req);
        if (invitation == null) {
            return MallServer.fail("没有邀请");
        }
        JSONArray all = server.state.getJSONArray("invitations");
        for (int i = 0; i < all.length(); i++) {
            if (all.get(i) == invitation) {
                all.remove(i);
                break;
            }
        }
        if (accept) {
            JSONObject studio = new JSONObject(studioOwner(invitation.getString("studio_uuid"))
                    .getJSONObject("studio").toString());
            req.user.put("isseller", 1).put("studio", studio.put("role_in_studio", 2));
        }
        return MallServer.ok();
    }
}
