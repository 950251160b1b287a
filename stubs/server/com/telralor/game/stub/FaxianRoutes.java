// Part of the mall server stand-in (see MallServer), a test helper: the discover tab's calls. The
// platform activities (act/get_act_list, each with its seeded picture), the share feed with its
// likes and comments (faxian/get_share_happy, discuss_share_happy, share_happy; a post's pictures
// are those stored under its shno, seeded or sent to attachment/upload_pic), the jokes
// (faxian/get_joke), the coupon claim (Coupon/claim) and the lucky-draw check
// (Prize/is_can_lucky_prize). Each answer is computed from the request and the state seeded from
// seed_faxian.json.
package com.telralor.game.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.Duration;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Map;

final class FaxianRoutes {
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd").withZone(ZoneOffset.UTC);
    private final MallServer server;

    private FaxianRoutes(MallServer server) {
        this.server = server;
    }

    static void register(MallServer server, Map<String, MallServer.Route> routes) {
        FaxianRoutes f = new FaxianRoutes(server);
        routes.put("act/get_act_list", f::acts);
        routes.put("faxian/get_share_happy", f::shares);
        routes.put("faxian/discuss_share_happy", MallServer.loggedIn(f::discuss));
        routes.put("faxian/share_happy", MallServer.loggedIn(f::share));
        routes.put("faxian/get_joke", f::jokes);
        routes.put("coupon/claim", MallServer.loggedIn(f::claimCoupon));
        routes.put("prize/is_can_lucky_prize", MallServer.loggedIn(f::canDraw));
    }

    private JSONArray array(String key) throws JSONException {
        if (!server.state.has(key)) {
            server.state.put(key, new JSONArray());
        }
        return server.state.getJSONArray(key);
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

    private JSONObject userByUuid(String uuid) throws JSONException {
        for (JSONObject user : server.users.values()) {
            if (user.getString("uuid").equals(uuid)) {
                return user;
            }
        }
        return new JSONObject();
    }

    JSONObject acts(MallServer.Request req) throws JSONException {
        JSONObject acts = server.state.getJSONObject("acts");
        JSONArray items = new JSONArray();
        for (int i = 0; i < acts.getJSONArray("items").length(); i++) {
            JSONObject item = acts.getJSONArray("items").getJSONObject(i);
            items.put(new JSONObject().put("cmd", item.getString("cmd"))
                    .put("image_url", AttachmentRoutes.url(server, item.getString("pic_id"))));
        }
        return MallServer.ok().put("title_image", AttachmentRoutes.url(server, acts.getString("title_pic")))
                .put("title_height", acts.getInt("title_height")).put("items", items);
    }

    // ---- the share feed ----

    /** The posts, newest first, as the feed shows them: the poster, the pictures, likes and comments. */
    JSONObject shares(MallServer.Request req) throws JSONException {
        JSONArray posts = array("share_posts");
        JSONArray rows = new JSONArray();
        for (int i = 0; i < posts.length(); i++) {
            JSONObject post = posts.getJSONObject(i);
            JSONObject poster = userByUuid(post.getString("share_uuid"));
            Instant created = Instant.parse(post.getString("created"));
            JSONArray pics = new JSONArray();
            JSONArray attachments = array("attachments");
            for (int p = 0; p < attachments.length(); p++) {
                if (attachments.getJSONObject(p).getString("dbno").equals(post.getString("shno"))) {
                    pics.put(new JSONObject().put("pic_url", AttachmentRoutes.url(server, attachments.getJSONObject(p).getString("pic_id"))));
                }
            }
            JSONArray replies = post.getJSONArray("replies");
            int likes = 0;
            for (int r = 0; r < replies.length(); r++) {
                likes += replies.getJSONObject(r).getInt("type") == 0 ? 1 : 0;
            }
            rows.put(new JSONObject().put("shno", post.getString("shno")).put("share_uuid", post.getString("share_uuid"))
                    .put("webname", poster.optString("webname")).put("head_name", poster.optString("headname"))
                    .put("content", post.getString("content")).put("pic_count", pics.length()).put("pics", pics)
                    .put("like_count", likes).put("reply_count", replies.length() - likes)
                    .put("shareTime", Duration.between(created, Instant.now()).toMinutes())
                    .put("createdate", DAY.format(created)).put("replyarray", replies));
        }
        return MallServer.ok().put("items", page(rows, req));
    }

    /** A like (type 0), once per user and post, or a comment, which must have text. */
    JSONObject discuss(MallServer.Request req) throws JSONException {
        JSONArray posts = array("share_posts");
        JSONObject post = null;
        for (int i = 0; i < posts.length(); i++) {
            if (posts.getJSONObject(i).getString("shno").equals(req.param("shno"))) {
                post = posts.getJSONObject(i);
            }
        }
        if (post == null) {
            return MallServer.fail("分享不存在");
        }
        boolean like = req.param("type").equals("0");
        String uuid = req.user.getString("uuid");
        JSONArray replies = post.getJSONArray("replies");
        for (int i = 0; like && i < replies.length(); i++) {
            if (replies.getJSONObject(i).getInt("type") == 0 && replies.getJSONObject(i).getString("reply_uuid").equals(uuid)) {
                return MallServer.fail("已经赞过了");
            }
        }
        if (!like && req.param("reply_content").trim().isEmpty()) {
            return MallServer.fail("没写任何内容");
        }
        replies.put(new JSONObject().put("type", like ? 0 : 1).put("reply_uuid", uuid)
                .put("reply_webname", req.user.optString("webname"))
                .put("reply_content", like ? "" : req.param("reply_content"))
                .put("createdate", DAY.format(Instant.now())));
        return MallServer.ok();
    }

    /** A new post (jsondata: share_uuid, content, pic_count) first in the feed; answers its shno. */
    JSONObject share(MallServer.Request req) throws JSONException {
        JSONObject data = new JSONObject(req.param("jsondata"));
        String content = data.optString("content").trim();
        if (content.length() < 2) {
            return MallServer.fail("分享内容太短");
        }
        JSONArray posts = array("share_posts");
        int next = 1001;
        for (int i = 0; i < posts.length(); i++) {
            next = Math.max(next, Integer.parseInt(posts.getJSONObject(i).getString("shno").substring(2)) + 1);
        }
        String shno = "SH" + next;
        JSONObject post = new JSONObject().put("shno", shno).put("share_uuid", req.user.getString("uuid"))
                .put("content", content).put("created", Instant.now().toString())
                .put("replies", new JSONArray());
        JSONArray newest = new JSONArray().put(post);
        for (int i = 0; i < posts.length(); i++) {
            newest.put(posts.get(i));
        }
        server.state.put("share_posts", newest);
        return MallServer.ok().put("shno", shno);
    }

    JSONObject jokes(MallServer.Request req) throws JSONException {
        return MallServer.ok().put("items", page(array("jokes"), req));
    }

    // ---- coupons and the lucky draw ----

    /** Claims the activity's coupon once: it joins the user's coupons. */
    JSONObject claimCoupon(MallServer.Request req) throws JSONException {
        JSONArray activity = array("coupon_activity");
        JSONObject offer = null;
        for (int i = 0; i < activity.length(); i++) {
            if (activity.getJSONObject(i).getString("coupon_id").equals(req.param("coupon_id"))) {
                offer = activity.getJSONObject(i);
            }
        }
        if (offer == null) {
            return MallServer.fail("卡券不存在");
        }
        JSONArray coupons = array("coupons");
        String account = req.user.getString("account");
        for (int i = 0; i < coupons.length(); i++) {
            JSONObject c = coupons.getJSONObject(i);
            if (c.getString("owner").equals(account) && c.getString("activity").equals(offer.getString("coupon_id"))) {
                return MallServer.fail("您已领取过该卡券");
            }
        }
        coupons.put(new JSONObject().put("id", "c" + (coupons.length() + 1) + "_" + offer.getString("coupon_id"))
                .put("owner", account).put("activity", offer.getString("coupon_id"))
                .put("title", offer.getString("description")).put("subtitle", offer.optString("subtitle", "全场通用"))
                .put("game", offer.optString("game")).put("min_amount", offer.optDouble("min_amount", 0))
                .put("amount", offer.optDouble("amount", 0)).put("expire_date", offer.optString("expire_date"))
                .put("used", 0));
        return MallServer.ok().put("msg", "领取成功");
    }

    /** Whether the user may draw now: the draw is open and a chance is left. */
    JSONObject canDraw(MallServer.Request req) throws JSONException {
        JSONObject draw = server.state.getJSONObject("lucky_draw");
        if (draw.optInt("closed") == 1 || draw.optInt("expired") == 1) {
            return MallServer.fail("抽奖活动已结束");
        }
        if (draw.getJSONObject("draws").optInt(req.user.getString("account")) <= 0) {
            return MallServer.fail("您的抽奖次数已用完");
        }
        return MallServer.ok();
    }
}
