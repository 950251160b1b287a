// Stand-in for the mall server's start-path data, part of MallServer (a test helper): the static
// home files under <base>/home/<ver>/ (home.json with the games' list, <game>.json with a game's
// catalogue groups, <game>_cfg.json with its settings) and the platform notice
// (mall/index.php/mall/mall_message). Each answer is computed from the seeded games, categories
// and notices.
package com.telralor.game.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public final class HomeRoutes {
    /** The home data's version; the app wants 1.03 or later. */
    static final String HOME_VER = "1.03";

    private final MallServer server;

    private HomeRoutes(MallServer server) {
        this.server = server;
    }

    /** Adds the notice route and the /home/ files to the stand-in. */
    static void register(MallServer server, Map<String, MallServer.Route> routes, HttpServer http) {
        final HomeRoutes home = new HomeRoutes(server);
        routes.put("mall/mall_message", req -> home.notice());
        http.createContext("/home/", exchange -> home.serveFile(exchange));
    }

    /** The newest seeded notice, or an empty msg_id when there is none. */
    JSONObject notice() throws JSONException {
        JSONArray notices = seed().getJSONArray("notices");
        if (notices.length() == 0) {
            return MallServer.ok().put("msg_id", "");
        }
        JSONObject last = notices.getJSONObject(notices.length() - 1);
        return MallServer.ok().put("msg_id", last.getString("msg_id")).put("title", last.getString("title"))
                .put("message", last.getString("message"));
    }

    /** home.json: every game with its icon file. */
    JSONObject homeJson() throws JSONException {
        JSONArray list = new JSONArray();
        for (int i = 0; i < server.games.length(); i++) {
            JSONObject game = server.games.getJSONObject(i);
            list.put(new JSONObject().put("code", game.getString("code")).put("title", game.getString("title"))
                    .put("image", "home/" + game.getString("code") + ".png").put("gtuan", ""));
        }
        return new JSONObject().put("ver", HOME_VER).put("zip_ver", "").put("zip_url", "")
                .put("tabs", new JSONArray().put(new JSONObject().put("gamelists", list)));
    }

    /** <game>.json: the game's categories, grouped in seed order under their group titles. */
    JSONObject gameJson(String code) throws JSONException {
        JSONArray groups = new JSONArray();
        JSONObject group = null;
        JSONArray categories = seed().getJSONArray("categories");
        for (int i = 0; i < categories.length(); i++) {
            JSONObject category = categories.getJSONObject(i);
            if (!category.getString("game").equals(code)) {
                continue;
            }
            if (group == null || !group.getString("title").equals(category.getString("group"))) {
                group = new JSONObject().put("title", category.getString("group")).put("subtitle", "")
                        .put("items", new JSONArray());
                groups.put(group);
            }
            JSONObject item = new JSONObject(category.toString()); // its UI_func, Param, groups... too
            item.remove("game");
            item.remove("group");
            group.getJSONArray("items").put(item.put("image", code + "/" + category.getString("category") + ".png"));
        }
        return new JSONObject().put("home", groups);
    }

    private JSONObject findGame(String code) throws JSONException {
        for (int i = 0; i < server.games.length(); i++) {
            if (server.games.getJSONObject(i).getString("code").equals(code)) {
                return server.games.getJSONObject(i);
            }
        }
        return null;
    }

    /** GET /home/<ver>/<file>.json */
    private void serveFile(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        String file = parts.length == 4 ? parts[3] : "";
        JSONObject body = null;
        int code = 200;
        try {
            synchronized (server) {
                if (file.equals("home.json")) {
                    body = homeJson();
                } else if (file.endsWith("_cfg.json") && findGame(file.replace("_cfg.json", "")) != null) {
                    body = ShopRoutes.recommendFlags(server, file.replace("_cfg.json", ""), settings(file.replace("_cfg.json", "")));
                } else if (file.endsWith(".json") && findGame(file.replace(".json", "")) != null) {
                    body = gameJson(file.replace(".json", ""));
                }
            }
        } catch (JSONException e) {
            code = 500;
        }
        byte[] bytes = (body == null ? "" : body.toString()).getBytes(StandardCharsets.UTF_8);
        if (body == null && code == 200) {
            code = 404;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** The game's settings in the state's "game_settings" (camps, classes), posting allowed. */
    private JSONObject settings(String game) throws JSONException {
        JSONObject all = seed().optJSONObject("game_settings");
        JSONObject own = all == null ? null : all.optJSONObject(game);
        return new JSONObject(own == null ? "{}" : own.toString()).put("post_limit", 1);
    }

    private JSONObject seed() {
        return server.state;
    }
}
