// Part of the mall server stand-in (see MallServer), a test helper: the bid board (悬赏: bids and
// the quotes on them, state key "bids") and the model contest (造型大赛: entries and likes, state
// keys "model_match" and "model_likes"). Each list is computed from that state, and each call
// changes it.
package com.telralor.game.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.Map;

final class BidRoutes {
    /** The likes one user may give in one contest. */
    static final int LIKE_LIMIT = 3;

    private final MallServer server;

    private BidRoutes(MallServer server) {
        this.server = server;
    }

    static void register(MallServer server, Map<String, MallServer.Route> routes) {
        BidRoutes b = new BidRoutes(server);
        routes.put("bid/my", MallServer.loggedIn(req -> b.bidList(req, 0)));
        routes.put("bid/my_quote_list", MallServer.loggedIn(req -> b.bidList(req, 1)));
        routes.put("bid/list_other", MallServer.loggedIn(req -> b.bidList(req, 2)));
        routes.put("bid/add", MallServer.loggedIn(b::add));
        routes.put("bid/change", MallServer.loggedIn(b::change));
        routes.put("bid/cancel", MallServer.loggedIn(b::cancel));
        routes.put("bid/quote", MallServer.loggedIn(b::quote));
        routes.put("bid/quote_change", MallServer.loggedIn(b::quoteChange));
        routes.put("bid/quote_delete", MallServer.loggedIn(b::quoteDelete));
        routes.put("bid/list_quote", MallServer.loggedIn(b::listQuote));
        routes.put("modelmatch/get_all_model_match_list", b::matchList);
        routes.put("modelmatch/like_join_user", MallServer.loggedIn(b::like));
        routes.put("modelmatch/join_model_match", MallServer.loggedIn(b::join));
    }

    private JSONArray rows(String key) throws JSONException {
        return server.state.getJSONArray(key);
    }

    private static String uuid(MallServer.Request req) throws JSONException {
        return req.user.getString("uuid");
    }

    private static boolean inList(JSONObject row, MallServer.Request req) throws JSONException {
        return row.getString("game").equals(req.param("game")) && row.getString("category").equals(req.param("category"));
    }

    /** The quote of user on bid, or null. */
    private static JSONObject quoteOf(JSONObject bid, String user) throws JSONException {
        JSONArray quotes = bid.getJSONArray("quotelists");
        for (int i = 0; i < quotes.length(); i++) {
            if (quotes.getJSONObject(i).getString("quote_uuid").equals(user)) {
                return quotes.getJSONObject(i);
            }
        }
        return null;
    }

    private JSONObject findBid(String bbno) throws JSONException {
        for (int i = 0; i < rows("bids").length(); i++) {
            if (rows("bids").getJSONObject(i).getString("bbno").equals(bbno)) {
                return rows("bids").getJSONObject(i);
            }
        }
        return null;
    }

    // ---- bids ----

    /** kind 0: my bids; 1: the bids I quoted on; 2: others' open bids; the newest first. */
    JSONObject bidList(MallServer.Request req, int kind) throws JSONException {
        JSONArray items = new JSONArray();
        for (int i = rows("bids").length() - 1; i >= 0; i--) {
            JSONObject bid = rows("bids").getJSONObject(i);
            boolean mine = bid.getString("buyer_uuid").equals(uuid(req));
            boolean shown = kind == 0 ? mine : kind == 1 ? quoteOf(bid, uuid(req)) != null
                    : !mine && bid.getInt("closed") == 0;
            if (inList(bid, req) && shown) {
                items.put(bid);
            }
        }
        return MallServer.ok().put("items", items);
    }

    /** The bid fields of jsondata, refused as the publish form refuses them. */
    private static String badBid(JSONObject data) throws JSONException {
        if (data.optString("title").isEmpty()) {
            return "标题不能为空!";
        }
        return data.optString("unit_price").matches("[1-9][0-9]*") ? null : "悬赏价格不能为<1元";
    }

    private JSONObject putBid(JSONObject bid, JSONObject data) throws JSONException {
        for (String key : new String[] {"title", "unit_price", "content", "buyer_region", "buyer_server",
                "buyer_zhenying", "buyer_role"}) {
            bid.put(key, data.optString(key));
        }
        return bid;
    }

    JSONObject add(MallServer.Request req) throws JSONException {
        JSONObject data = new JSONObject(req.param("jsondata"));
        if (badBid(data) != null) {
            return MallServer.fail(badBid(data));
        }
        String bbno = AttachmentRoutes.nextNo(rows("bids"), "bbno", "B", 3001);
        String today = LocalDate.now().toString();
        rows("bids").put(putBid(new JSONObject().put("bbno", bbno).put("buyer_uuid", uuid(req))
                .put("game", data.optString("game")).put("category", data.optString("category"))
                .put("begindate", today).put("enddate", LocalDate.now().plusDays(30).toString()).put("closed", 0)
                .put("quotelists", new JSONArray()), data));
        return MallServer.ok().put("bbno", bbno);
    }

    /** The user's own bid that nobody has quoted on yet, or a refusal in msg. */
    private JSONObject ownOpenBid(MallServer.Request req, String[] msg) throws JSONException {
        JSONObject bid = findBid(req.param("bbno"));
        if (bid == null || !bid.getString("buyer_uuid").equals(uuid(req))) {
            msg[0] = "悬赏不存在";
            return null;
        }
        if (bid.getJSONArray("quotelists").length() > 0) {
            msg[0] = "已有报价，不能再修改";
            return null;
        }
        return bid;
    }

    JSONObject change(MallServer.Request req) throws JSONException {
        String[] msg = new String[1];
        JSONObject bid = ownOpenBid(req, msg);
        JSONObject data = new JSONObject(req.param("jsondata"));
        if (bid == null || badBid(data) != null) {
            return MallServer.fail(bid == null ? msg[0] : badBid(data));
        }
        putBid(bid, data);
        return MallServer.ok().put("bbno", bid.getString("bbno"));
    }

    JSONObject cancel(MallServer.Request req) throws JSONException {
        String[] msg = new String[1];
        JSONObject bid = ownOpenBid(req, msg);
        if (bid == null) {
            return MallServer.fail(msg[0]);
        }
        for (int i = 0; i < rows("bids").length(); i++) {
            if (rows("bids").getJSONObject(i) == bid) {
                rows("bids").remove(i);
            }
        }
        return MallServer.ok();
    }

    // ---- quotes ----

    private JSONObject putQuote(JSONObject quote, JSONObject data) throws JSONException {
        return quote.put("quote_price", data.optString("price")).put("quote_sale_type", String.valueOf(data.optInt("sale_type")))
                .put("quote_finish", data.optString("finish")).put("quote_content", data.optString("content"))
                .put("quote_date", LocalDate.now().toString());
    }

    JSONObject quote(MallServer.Request req) throws JSONException {
        JSONObject data = new JSONObject(req.param("jsondata"));
        JSONObject bid = findBid(data.optString("bbno"));
        if (bid == null || bid.getInt("closed") != 0) {
            return MallServer.fail("悬赏已结束");
        }
        if (bid.getString("buyer_uuid").equals(uuid(req))) {
            return MallServer.fail("不能给自己的悬赏报价");
        }
        if (quoteOf(bid, uuid(req)) != null) {
            return MallServer.fail("您已报过价");
        }
        if (!data.optString("price").matches("[1-9][0-9]*")) {
            return MallServer.fail("报价不能<1元");
        }
        bid.getJSONArray("quotelists").put(putQuote(new JSONObject().put("quote_uuid", uuid(req))
                .put("seller", data.optString("seller")).put("credit", String.valueOf(req.user.optInt("credit"))), data));
        return MallServer.ok();
    }

    JSONObject quoteChange(MallServer.Request req) throws JSONException {
        JSONObject data = new JSONObject(req.param("jsondata"));
        JSONObject bid = findBid(data.optString("bbno"));
        JSONObject quote = bid == null || bid.getInt("closed") != 0 ? null : quoteOf(bid, uuid(req));
        if (quote == null) {
            return MallServer.fail("报价不存在");
        }
        putQuote(quote, data);
        return MallServer.ok();
    }

    JSONObject quoteDelete(MallServer.Request req) throws JSONException {
        JSONObject bid = findBid(req.param("bbno"));
        JSONArray quotes = bid == null ? new JSONArray() : bid.getJSONArray("quotelists");
        for (int i = 0; i < quotes.length(); i++) {
            if (quotes.getJSONObject(i).getString("quote_uuid").equals(uuid(req))) {
                quotes.remove(i);
                return MallServer.ok();
            }
        }
        return MallServer.fail("报价不存在");
    }

    /** The quotes on the user's own bid. */
    JSONObject listQuote(MallServer.Request req) throws JSONException {
        JSONObject bid = findBid(req.param("bbno"));
        if (bid == null || !bid.getString("buyer_uuid").equals(uuid(req))) {
            return MallServer.fail("悬赏不存在");
        }
        return MallServer.ok().put("quotelists", bid.getJSONArray("quotelists"));
    }

    // ---- model contest ----

    /** The entries the user liked in this contest. */
    private JSONArray likedBy(String user, MallServer.Request req) throws JSONException {
        JSONArray liked = new JSONArray();
        for (int i = 0; i < rows("model_likes").length(); i++) {
            JSONObject like = rows("model_likes").getJSONObject(i);
            JSONObject entry = findEntry(like.getString("entry"));
            if (like.getString("user").equals(user) && entry != null && inList(entry, req)) {
                liked.put(like.getString("entry"));
            }
        }
        return liked;
    }

    private JSONObject findEntry(String uuid) throws JSONException {
        for (int i = 0; i < rows("model_match").length(); i++) {
            if (rows("model_match").getJSONObject(i).getString("uuid").equals(uuid)) {
                return rows("model_match").getJSONObject(i);
            }
        }
        return null;
    }

    JSONObject matchList(MallServer.Request req) throws JSONException {
        JSONArray items = new JSONArray();
        int start = req.param("start").isEmpty() ? 0 : Integer.parseInt(req.param("start"));
        int number = req.param("number").isEmpty() ? 100 : Integer.parseInt(req.param("number"));
        for (int i = 0, n = 0; i < rows("model_match").length(); i++) {
            JSONObject entry = rows("model_match").getJSONObject(i);
            if (!inList(entry, req) || n++ < start || items.length() >= number) {
                continue;
            }
            int likes = 0;
            for (int j = 0; j < rows("model_likes").length(); j++) {
                likes += rows("model_likes").getJSONObject(j).getString("entry").equals(entry.getString("uuid")) ? 1 : 0;
            }
            JSONObject item = new JSONObject(entry.toString()).put("like_number", likes)
                    .put("pics", AttachmentRoutes.picsOf(server, entry.getString("uuid")));
            item.remove("owner");
            items.put(item);
        }
        JSONArray likeInfo = new JSONArray();
        if (req.user != null) {
            JSONArray liked = likedBy(uuid(req), req);
            likeInfo.put(new JSONObject().put("like_uuid", liked.toString()).put("like_count", liked.length()));
        }
        return MallServer.ok().put("items", items).put("likeInfo", likeInfo);
    }

    JSONObject like(MallServer.Request req) throws JSONException {
        JSONObject entry = findEntry(req.param("like_uuid"));
        if (entry == null || !inList(entry, req)) {
            return MallServer.fail("参赛者不存在");
        }
        String liked = likedBy(uuid(req), req).toString();
        if (liked.contains("\"" + entry.getString("uuid") + "\"")) {
            return MallServer.fail("您已经赞过该角色了！");
        }
        if (likedBy(uuid(req), req).length() >= LIKE_LIMIT) {
            return MallServer.fail("您已经赞了3个角色了，不能再赞了！");
        }
        rows("model_likes").put(new JSONObject().put("user", uuid(req)).put("entry", entry.getString("uuid")));
        return MallServer.ok();
    }

    JSONObject join(MallServer.Request req) throws JSONException {
        JSONObject data = new JSONObject(req.param("jsondata"));
        if (data.optString("role_name").isEmpty() || data.optString("phone").isEmpty()) {
            return MallServer.fail("角色名和联系电话不能为空");
        }
        String mmno = AttachmentRoutes.nextNo(rows("model_match"), "uuid", "m", 4001);
        JSONObject entry = new JSONObject().put("uuid", mmno).put("owner", uuid(req)).put("createdate", LocalDate.now().toString());
        for (String key : new String[] {"game", "category", "role_name", "phone", "qq", "explain"}) {
            entry.put(key, data.optString(key));
        }
        rows("model_match").put(entry);
        return MallServer.ok().put("mmno", mmno);
    }
}
