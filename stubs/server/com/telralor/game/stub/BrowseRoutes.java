// Part of the mall server stand-in (see MallServer), a test helper: the routes behind home and
// browsing. The offer lists (gold, items, boosting, CD keys, packages, custom matches) are computed
// from the seeded "products" and the request's game, category, server, sort, filters and page; the
// game data files /game/v100/<game>/<category>.json come from "game_data"; the click and no-stock
// reports are kept in the state; the resource configs (gifts, props, titles) of "resource_configs"
// are answered under their version rule.
package com.telralor.game.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class BrowseRoutes {
    /** The fields of a list request that are no condition on an offer's own fields. */
    private static final Set<String> NOT_CONDITIONS = new HashSet<String>(Arrays.asList("game", "category",
            "sorttype", "start", "number", "customfilter", "filter_field", "filter_key", "filter_order", "pids"));

    private final MallServer server;

    private BrowseRoutes(MallServer server) {
        this.server = server;
    }

    static void register(MallServer server, Map<String, MallServer.Route> routes, HttpServer http) {
        BrowseRoutes b = new BrowseRoutes(server);
        routes.put("applog/log_channel_click", req -> b.report("channel_clicks", req));
        routes.put("applog/log_nostock", req -> b.report("nostock_reports", req));
        routes.put("product/jb_list", b::goldList);
        routes.put("product/jb_wp_list", b::offerList);
        routes.put("product/dd_list", b::offerList);
        routes.put("product/cdkey_list", b::offerList);
        routes.put("product/taocan_list", b::taocanList);
        routes.put("custom/get_items_by_dbno", b::itemsByDbno);
        routes.put("custom/get_match_list", b::matchList);
        routes.put("custom/get_match_detail", b::matchDetail);
        http.createContext("/game/", exchange -> b.serveGameData(exchange));
        http.createContext("/im_app_service/resource/", exchange -> b.serveConfig(exchange));
    }

    /** Keeps the report's fields under key. */
    JSONObject report(String key, MallServer.Request req) throws JSONException {
        server.state.getJSONArray(key).put(new JSONObject(req.params));
        return MallServer.ok();
    }

    /** The game's offers of the category on sale, with each row's seller shown beside it. */
    private List<JSONObject> offers(MallServer.Request req) throws JSONException {
        JSONArray all = server.state.getJSONArray("products");
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (int i = 0; i < all.length(); i++) {
            JSONObject p = all.getJSONObject(i);
            if (p.getString("game").equals(req.param("game")) && p.getString("category").equals(req.param("category"))
                    && p.optInt("state", 1) == 1) { // a listing off the shelf or sold out is not offered
                rows.add(new JSONObject(p.toString()).put("extra_info", p.optString("seller"))
                        .put("extra_level", p.optString("credit", "0")));
            }
        }
        return rows;
    }

    /** Every other non-empty field of the request must equal the offer's field of that name. */
    private static List<JSONObject> narrow(List<JSONObject> rows, MallServer.Request req) {
        List<JSONObject> kept = new ArrayList<JSONObject>();
        for (JSONObject row : rows) {
            boolean fits = true;
            for (Map.Entry<String, String> field : req.params.entrySet()) {
                if (!NOT_CONDITIONS.contains(field.getKey()) && !field.getValue().isEmpty()
                        && !field.getValue().equals(row.optString(field.getKey()))) {
                    fits = false;
                }
            }
            if (fits) {
                kept.add(row);
            }
        }
        return kept;
    }

    private static double number(JSONObject row, String field) {
        String value = row.optString(field);
        return value.isEmpty() ? 0 : Double.parseDouble(value);
    }

    /** "credit": best credit first; "price": cheapest first; "finish": quickest first; else as seeded. */
    private static void sort(List<JSONObject> rows, String sortType) {
        if (sortType.equals("credit")) {
            rows.sort(Comparator.comparingDouble(row -> -number(row, "credit")));
        } else if (sortType.equals("price")) {
            rows.sort(Comparator.comparingDouble(row -> number(row, "unit_price")));
        } else if (sortType.equals("finish")) {
            rows.sort(Comparator.comparingDouble(row -> number(row, "finish")));
        }
    }

    private static JSONObject page(List<JSONObject> rows, MallServer.Request req) throws JSONException {
        int start = req.param("start").isEmpty() ? 0 : Integer.parseInt(req.param("start"));
        int number = req.param("number").isEmpty() ? rows.size() : Integer.parseInt(req.param("number"));
        JSONArray items = new JSONArray();
        for (int i = start; i < rows.size() && i < start + number; i++) {
            items.put(rows.get(i));
        }
        return MallServer.ok().put("items", items);
    }

    /** Items, boosting and CD-key offers: narrowed by the request's fields, sorted, paged. */
    JSONObject offerList(MallServer.Request req) throws JSONException {
        List<JSONObject> rows = narrow(offers(req), req);
        sort(rows, req.param("sorttype"));
        return page(rows, req);
    }

    /**
     * Gold offers: as offerList; the unit-price filter keeps the offers of one trade type
     * ("filter_key", 1 consigned, 2 ordinary) and orders them by unit price ("filter_order").
     */
    JSONObject goldList(MallServer.Request req) throws JSONException {
        List<JSONObject> rows = narrow(offers(req), req);
        sort(rows, req.param("sorttype"));
        if (!req.param("filter_key").isEmpty()) {
            rows.removeIf(row -> !row.optString("type").equals(req.param("filter_key")));
            if (req.param("filter_order").equals("asc")) {
                rows.sort(Comparator.comparingDouble(row -> number(row, req.param("filter_field"))));
            } else if (req.param("filter_order").equals("desc")) {
                rows.sort(Comparator.comparingDouble(row -> -number(row, req.param("filter_field"))));
            }
        }
        return page(rows, req);
    }

    /** The server's boosting packages of the game's category. */
    JSONObject taocanList(MallServer.Request req) throws JSONException {
        JSONArray all = server.state.getJSONArray("taocans");
        JSONArray items = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject t = all.getJSONObject(i);
            if (t.getString("game").equals(req.param("game")) && t.getString("category").equals(req.param("category"))) {
                items.put(t);
            }
        }
        return MallServer.ok().put("items", items);
    }

    private JSONObject product(String dbno) throws JSONException {
        JSONArray all = server.state.getJSONArray("products");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("dbno").equals(dbno)) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    /** The sub-items that one offer serves, as the game data names them (name, and its code under ""). */
    JSONObject itemsByDbno(MallServer.Request req) throws JSONException {
        JSONObject p = product(req.param(""));
        if (p == null) {
            return MallServer.fail("商品不存在");
        }
        JSONArray ditems = new JSONArray();
        JSONArray subs = p.optJSONArray("dditems");
        for (int i = 0; subs != null && i < subs.length(); i++) {
            JSONObject sub = subs.getJSONObject(i);
            ditems.put(new JSONObject().put("name", sub.getString("pid_title")).put("", sub.getString("pid")));
        }
        return MallServer.ok().put("ditems", ditems);
    }

    /** The offer's sub-items among the comma-joined pids. */
    private static JSONArray matched(JSONObject p, String pids) throws JSONException {
        List<String> wanted = Arrays.asList(pids.split(","));
        JSONArray subs = p.optJSONArray("dditems");
        JSONArray hit = new JSONArray();
        for (int i = 0; subs != null && i < subs.length(); i++) {
            if (wanted.contains(subs.getJSONObject(i).getString("pid"))) {
                hit.put(subs.getJSONObject(i));
            }
        }
        return hit;
    }

    /**
     * The offers that serve any of the pids, each with how many it serves and the sum of their
     * prices; narrowed by seller and server, sorted.
     */
    JSONObject matchList(MallServer.Request req) throws JSONException {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject row : narrow(offers(req), req)) {
            JSONArray hit = matched(row, req.param("pids"));
            double price = 0;
            for (int i = 0; i < hit.length(); i++) {
                price += hit.getJSONObject(i).getDouble("price");
            }
            if (hit.length() > 0) {
                row.remove("dditems");
                rows.add(row.put("match_count", hit.length()).put("unit_price", ModelRoutes.money(price)));
            }
        }
        sort(rows, req.param("sorttype"));
        return page(rows, req);
    }

    /** One offer's terms and the sub-items of it that the pids ask for. */
    JSONObject matchDetail(MallServer.Request req) throws JSONException {
        JSONObject p = product(req.param("dbno"));
        if (p == null) {
            return MallServer.fail("商品不存在");
        }
        JSONObject reply = MallServer.ok().put("have_markup_region", 0).put("dditems", matched(p, req.param("pids")));
        for (String field : new String[]{"title", "order_success", "order_cancel", "content", "require", "promise",
                "finish", "taocan_id", "taocan_title"}) {
            reply.put(field, p.optString(field));
        }
        return reply;
    }

    /**
     * GET /im_app_service/resource/queryResourceInfoData.htm?type=0|1[&version=v] (gifts, props) and
     * queryResourceTitleInfoData.htm[?version=v] (titles): the config with its rows only when its
     * version is newer than the asked one (result 0), else result 1 and no rows.
     */
    private void serveConfig(HttpExchange exchange) throws IOException {
        Map<String, String> params = new java.util.HashMap<String, String>();
        MallServer.parseForm(exchange.getRequestURI().getRawQuery(), params);
        boolean titles = exchange.getRequestURI().getPath().endsWith("queryResourceTitleInfoData.htm");
        String kind = titles ? "title" : params.get("type");
        JSONObject body;
        try {
            synchronized (server) {
                server.state.getJSONArray("config_queries").put(new JSONObject(params).put("kind", kind));
                JSONObject config = server.state.getJSONObject("resource_configs").getJSONObject(kind);
                long asked = params.get("version") == null ? -1 : Long.parseLong(params.get("version"));
                long version = config.getLong("version");
                body = new JSONObject().put("version", version);
                if (version > asked) {
                    body.put("result", 0).put("retMsg", "")
                            .put(titles ? "resourceTitleInfoData" : "resourceInfoData", config.getJSONArray("items"));
                } else {
                    body.put("result", -1).put("retMsg", "已是最新");
                }
            }
        } catch (JSONException | NumberFormatException e) {
            body = new JSONObject();
        }
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(body.length() == 0 ? 404 : 200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** GET /game/v100/<game>/<category>.json */
    private void serveGameData(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        JSONObject body = null;
        if (parts.length == 5 && parts[4].endsWith(".json")) {
            synchronized (server) {
                body = server.state.optJSONObject("game_data").optJSONObject(parts[3] + "/" + parts[4].replace(".json", ""));
            }
        }
        byte[] bytes = (body == null ? "" : body.toString()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
