// Part of the mall server stand-in (see MallServer), a test helper: the personal centre's second half
// (messages, sign-in, prizes, support QQ numbers, feedback, payout accounts and withdrawals). Each
// answer is computed from the request and server.state, seeded from seed.json and seed_funds.json.
package com.telralor.game.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

final class FundsRoutes {
    private final MallServer server;

    private FundsRoutes(MallServer server) {
        this.server = server;
    }

    static void register(MallServer server, Map<String, MallServer.Route> routes) {
        FundsRoutes f = new FundsRoutes(server);
        routes.put("user/get_user_msg", MallServer.loggedIn(f::messages));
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
}
