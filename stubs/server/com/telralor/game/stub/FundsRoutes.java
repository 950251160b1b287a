// Part of the mall server stand-in (see MallServer), a test helper: the personal centre's second half
// (messages, sign-in, prizes, support QQ numbers, feedback, payout accounts and withdrawals). Each
// answer is computed from the request and server.state, seeded from seed.json and seed_funds.json.
package com.telralor.game.stub;

import com.telralor.game.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.Map;

final class FundsRoutes {
    private final MallServer server;
    /** The state that the day numbers count from, and its first day (day 0). */
    private JSONObject dayOf;
    private long firstDay;

    private FundsRoutes(MallServer server) {
        this.server = server;
    }

    static void register(MallServer server, Map<String, MallServer.Route> routes) {
        FundsRoutes f = new FundsRoutes(server);
        routes.put("user/get_user_msg", MallServer.loggedIn(f::messages));
        routes.put("user/sign_status", MallServer.loggedIn(f::signStatus));
        routes.put("user/sign", MallServer.loggedIn(f::sign));
        routes.put("act/get_my_prizes", MallServer.loggedIn(f::myPrizes));
        routes.put("act/claim_prize", MallServer.loggedIn(f::claimPrize));
        MallServer.Route draw = routes.get("prize/lucky_draw"); // ModelRoutes' draw, whose prizes are kept
        routes.put("prize/lucky_draw", MallServer.loggedIn(req -> f.keepPrizes(req, draw.answer(req))));
        routes.put("common/get_service_info", f::serviceInfo);
        routes.put("common/get_qq", f::supportQq);
        routes.put("user/feedback", f::feedback);
        routes.put("money/get_money", MallServer.loggedIn(f::money));
        routes.put("money/get_withdraw_info", MallServer.loggedIn(f::withdrawInfo));
        routes.put("money/delete_withdraw_account", MallServer.loggedIn(f::deleteAccount));
        routes.put("money/withdraw", MallServer.loggedIn(f::withdraw));
    }

    /** The rows of state[key] that belong to the user ("owner" is the account). */
    private JSONArray own(String key, MallServer.Request req) throws JSONException {
        JSONArray all = server.state.getJSONArray(key);
        JSONArray rows = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).optString("owner").equals(req.user.getString("account"))) {
                rows.put(all.getJSONObject(i));
            }
        }
        return rows;
    }

    // ---- messages ----

    JSONObject messages(MallServer.Request req) throws JSONException {
        return MallServer.ok().put("items", own("messages", req));
    }

    // ---- sign-in ----

    /** Today as a day number: 0 on the day the state was seeded, -1 the day before. */
    private long today() {
        if (dayOf != server.state) {
            dayOf = server.state;
            firstDay = LocalDate.now().toEpochDay();
        }
        return LocalDate.now().toEpochDay() - firstDay;
    }

    /** The user's sign-in days: "last_day" (a day number) and "persist_days" in a row. */
    private JSONObject signDays(MallServer.Request req) throws JSONException {
        JSONObject users = server.state.getJSONObject("sign").getJSONObject("users");
        JSONObject days = users.optJSONObject(req.user.getString("account"));
        if (days == null) {
            days = new JSONObject().put("last_day", Long.MIN_VALUE / 2).put("persist_days", 0);
            users.put(req.user.getString("account"), days);
        }
        return days;
    }

    /** Today's flag, the run of days (broken when yesterday was missed), its goal and the points. */
    JSONObject signStatus(MallServer.Request req) throws JSONException {
        JSONObject days = signDays(req);
        long last = days.getLong("last_day");
        int persist = today() - last > 1 ? 0 : days.getInt("persist_days");
        return MallServer.ok().put("today_sign", last == today() ? 1 : 0).put("persist_days", persist)
                .put("total_days", server.state.getJSONObject("sign").getInt("total_days"))
                .put("points", req.user.optInt("points"));
    }

    /** Signs today once: the run grows by a day (or starts again) and the day's points are added. */
    JSONObject sign(MallServer.Request req) throws JSONException {
        JSONObject days = signDays(req);
        if (days.getLong("last_day") == today()) {
            return MallServer.fail("今天已签到");
        }
        int persist = signStatus(req).getInt("persist_days") + 1;
        days.put("last_day", today()).put("persist_days", persist);
        req.user.put("points", req.user.optInt("points") + server.state.getJSONObject("sign").getInt("points_per_day"))
                .put("today_sign", 1);
        return signStatus(req);
    }

    // ---- prizes ----

    /** The user's prizes, narrowed by "state" to the unclaimed (0) or the claimed (1) when given. */
    JSONObject myPrizes(MallServer.Request req) throws JSONException {
        JSONArray own = own("my_prizes", req);
        JSONArray items = new JSONArray();
        for (int i = 0; i < own.length(); i++) {
            if (req.param("state").isEmpty() || req.param("state").equals(own.getJSONObject(i).optString("claimed"))) {
                items.put(own.getJSONObject(i));
            }
        }
        return MallServer.ok().put("items", items);
    }

    /** A lucky draw's won prizes join the user's prizes, unclaimed. */
    JSONObject keepPrizes(MallServer.Request req, JSONObject reply) throws JSONException {
        JSONArray won = reply.optJSONArray("items");
        JSONArray mine = server.state.getJSONArray("my_prizes");
        for (int i = 0; won != null && i < won.length(); i++) {
            JSONObject prize = won.getJSONObject(i);
            mine.put(new JSONObject().put("id", "w" + (mine.length() + 1)).put("owner", req.user.getString("account"))
                    .put("name", prize.getString("name")).put("count", prize.optInt("count", 1))
                    .put("type", prize.optInt("type")).put("game", prize.optString("game"))
                    .put("claimed", 0).put("date", LocalDate.now().toString()));
        }
        return reply;
    }

    /** Claims one of the user's unclaimed prizes, keeping the receiver's name, phone and delivery info. */
    JSONObject claimPrize(MallServer.Request req) throws JSONException {
        JSONArray own = own("my_prizes", req);
        for (int i = 0; i < own.length(); i++) {
            JSONObject prize = own.getJSONObject(i);
            if (prize.getString("id").equals(req.param("prize_id")) && prize.optInt("claimed") == 0) {
                prize.put("claimed", 1).put("receiver", new JSONObject().put("name", req.param("name"))
                        .put("phone", req.param("phone")).put("info", req.param("info")));
                return MallServer.ok();
            }
        }
        return MallServer.fail("奖品不存在或已领取");
    }

    // ---- contact and feedback ----

    /** The customer-service contacts. */
    JSONObject serviceInfo(MallServer.Request req) throws JSONException {
        JSONObject service = server.state.getJSONObject("service");
        return MallServer.ok().put("qq", service.getString("qq")).put("phone", service.getString("phone"))
                .put("weixin", service.getString("weixin")).put("worktime", service.getString("worktime"));
    }

    /** Status 1 when "qq" is one of the platform's support accounts. */
    JSONObject supportQq(MallServer.Request req) throws JSONException {
        JSONArray support = server.state.getJSONObject("service").getJSONArray("support_qq");
        for (int i = 0; i < support.length(); i++) {
            if (support.getString(i).equals(req.param("qq").trim())) {
                return MallServer.ok();
            }
        }
        return MallServer.fail("不是平台客服");
    }

    /** Keeps the feedback "content", with the account of the user who sent it (or "" without one). */
    JSONObject feedback(MallServer.Request req) throws JSONException {
        if (req.param("content").trim().isEmpty()) {
            return MallServer.fail("请输入反馈内容");
        }
        server.state.getJSONArray("feedbacks").put(new JSONObject().put("content", req.param("content"))
                .put("account", req.user == null ? "" : req.user.getString("account")));
        return MallServer.ok();
    }

    // ---- balance and withdrawing ----

    private double balance(MallServer.Request req) throws JSONException {
        return Double.parseDouble(server.state.getJSONObject("balances").optString(req.user.getString("account"), "0"));
    }

    /** The usable balance, the withdrawals in transit, the deposit and their total. */
    JSONObject money(MallServer.Request req) throws JSONException {
        double transit = 0;
        JSONArray withdrawals = own("withdrawals", req);
        for (int i = 0; i < withdrawals.length(); i++) {
            transit += withdrawals.getJSONObject(i).getDouble("amount");
        }
        double deposit = Double.parseDouble(server.state.getJSONObject("withdraw").getJSONObject("deposits")
                .optString(req.user.getString("account"), "0"));
        return MallServer.ok().put("balance", ModelRoutes.money(balance(req)))
                .put("transit", ModelRoutes.money(transit)).put("deposit", ModelRoutes.money(deposit))
                .put("totalbalance", ModelRoutes.money(balance(req) + transit + deposit));
    }

    private JSONArray accounts(MallServer.Request req) throws JSONException {
        JSONArray all = server.state.getJSONArray("withdraw_accounts");
        JSONArray rows = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("owner").equals(req.user.getString("account"))) {
                rows.put(all.getJSONObject(i));
            }
        }
        return rows;
    }

    /** The user's withdraw accounts, and whether withdrawing is open (with the tip when it is not). */
    JSONObject withdrawInfo(MallServer.Request req) throws JSONException {
        JSONObject withdraw = server.state.getJSONObject("withdraw");
        return MallServer.ok().put("items", accounts(req)).put("open", withdraw.getInt("open"))
                .put("open_tip", withdraw.getString("open_tip"));
    }

    JSONObject deleteAccount(MallServer.Request req) throws JSONException {
        JSONArray all = server.state.getJSONArray("withdraw_accounts");
        for (int i = 0; i < all.length(); i++) {
            JSONObject account = all.getJSONObject(i);
            if (account.getString("account_id").equals(req.param("account_id"))
                    && account.getString("owner").equals(req.user.getString("account"))) {
                all.remove(i);
                return MallServer.ok();
            }
        }
        return MallServer.fail("账号不存在");
    }

    /**
     * Pays "amount" out to one of the user's accounts when the pay password (kept as the app encodes
     * it) is right and the balance covers it: the balance falls and the amount is in transit.
     */
    JSONObject withdraw(MallServer.Request req) throws JSONException {
        String account = req.user.getString("account");
        if (!req.user.has("pay_password")) {
            return MallServer.fail("请先设置支付密码");
        }
        if (!AppUtils.encryptWithKey(req.param("pay_password")).equals(req.user.getString("pay_password"))) {
            return MallServer.fail("支付密码错误");
        }
        JSONArray accounts = accounts(req);
        boolean known = false;
        for (int i = 0; i < accounts.length(); i++) {
            known |= accounts.getJSONObject(i).getString("account_id").equals(req.param("account_id"));
        }
        if (!known) {
            return MallServer.fail("取现账号不存在");
        }
        double amount;
        try {
            amount = Double.parseDouble(req.param("amount"));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0) {
            return MallServer.fail("取现金额错误");
        }
        if (amount > balance(req)) {
            return MallServer.fail("可用余额不足");
        }
        server.state.getJSONObject("balances").put(account, ModelRoutes.money(balance(req) - amount));
        server.state.getJSONArray("withdrawals").put(new JSONObject().put("owner", account)
                .put("account_id", req.param("account_id")).put("amount", ModelRoutes.money(amount)));
        return MallServer.ok();
    }
}
