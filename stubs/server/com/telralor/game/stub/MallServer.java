// Stand-in for the mall server (<base>/mall/index.php/<controller>/<action>), a test helper: a small
// HTTP server on 127.0.0.1 with its state in memory, seeded from seed.json beside this file. Each
// answer is computed from the request and that state, as a flat JSON object {"status":1,...} or
// {"status":0,"msg":"..."}.
package com.telralor.game.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class MallServer {

    /** The setting that core.net.ApiConfig reads its base URL from. */
    public static final String BASE_URL_PROPERTY = "mall.base.url";
    static final String SEED_FILE = "stubs/server/com/telralor/game/stub/seed.json";
    static final String API_PREFIX = "/mall/index.php/";
    static final String NOT_LOGGED_IN = "请先登录";

    /** One endpoint: computes the reply to a request. */
    public interface Route {
        JSONObject answer(Request req) throws JSONException;
    }

    /** A request as the routes see it. */
    public static final class Request {
        /** The query and form fields. */
        public final Map<String, String> params;
        /** The sessionid cookie, or null. */
        public final String session;
        /** The request's body as sent (a multipart upload's parts are not in params). */
        public final byte[] body;
        /** The session's user (a seed entry), or null when no one is logged in. */
        public final JSONObject user;
        final HttpExchange exchange;

        Request(Map<String, String> params, String session, JSONObject user, HttpExchange exchange, byte[] body) {
            this.params = params;
            this.session = session;
            this.body = body;
            this.user = user;
            this.exchange = exchange;
        }

        /** A field's value, "" when absent. */
        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        /** Sets the session cookie, or expires it when session is null. */
        void setSessionCookie(String session) {
            exchange.getResponseHeaders().add("Set-Cookie",
                    session == null ? "sessionid=; Max-Age=0; Path=/" : "sessionid=" + session + "; Path=/");
        }
    }

    private static MallServer running;

    /** Users by account. */
    public final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
    /** Open sessions: sessionid to account. */
    public final Map<String, String> sessions = new HashMap<String, String>();
    public JSONArray games;
    /**
     * The whole state: seed.json merged with every seed_*.json beside it (an array under a key that
     * several files hold is joined, an object's keys are merged). Routes read and change it; reset()
     * puts it back.
     */
    public JSONObject state;

    private final Map<String, Route> routes = new HashMap<String, Route>();
    private final HttpServer http;
    /** Calls being answered, and when the last answer went out (System.currentTimeMillis()). */
    private final java.util.concurrent.atomic.AtomicInteger busy = new java.util.concurrent.atomic.AtomicInteger();
    private volatile long lastAnswer;

    /**
     * Starts the stand-in (once per JVM; later calls reuse it) with its state fresh from the seed, and
     * points the app at it through the system property "mall.base.url".
     */
    public static synchronized MallServer start() throws IOException {
        if (running == null) {
            running = new MallServer();
        }
        running.reset();
        System.setProperty(BASE_URL_PROPERTY, running.baseUrl());
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running = null;
            System.clearProperty(BASE_URL_PROPERTY);
        }
    }

    private MallServer() throws IOException {
        routes.put("user/login", this::login);
        routes.put("user/logout", loggedIn(this::logout));
        routes.put("user/get_user_info", loggedIn(req -> userReply(req.user, req.session)));
        ModelRoutes.register(this, routes);
        UserRoutes.register(this, routes);
        BuyRoutes.register(this, routes);
        com.unionpay.UPPayAssistEx.setBackend(tn -> BuyRoutes.settle(this, tn));
        BidRoutes.register(this, routes);
        FaxianRoutes.register(this, routes);
        ShopRoutes.register(this, routes);
        FundsRoutes.register(this, routes);
        OrderRoutes.register(this, routes);
        SellerOrderRoutes.register(this, routes);
        SellRoutes.register(this, routes);
        VipRoutes.register(this, routes);

        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext(API_PREFIX, exchange -> handle(exchange));
        http.start();
        HomeRoutes.register(this, routes, http);
        AttachmentRoutes.register(this, routes, http);
        BrowseRoutes.register(this, routes, http);
    }

    /** "http://127.0.0.1:<port>" */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Puts back the seeded state and drops every session. */
    public synchronized void reset() throws IOException {
        try {
            JSONObject seed = readJson(new File(SEED_FILE));
            File[] parts = new File(SEED_FILE).getParentFile().listFiles();
            java.util.Arrays.sort(parts);
            for (File part : parts) {
                if (part.getName().startsWith("seed_") && part.getName().endsWith(".json")) {
                    merge(seed, readJson(part));
                }
            }
            state = seed;
            users.clear();
            JSONArray list = seed.getJSONArray("users");
            for (int i = 0; i < list.length(); i++) {
                users.put(list.getJSONObject(i).getString("account"), list.getJSONObject(i));
            }
            games = seed.getJSONArray("games");
            sessions.clear();
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    static JSONObject readJson(File file) throws IOException, JSONException {
        return new JSONObject(new String(readAll(new FileInputStream(file)), StandardCharsets.UTF_8));
    }

    private static void merge(JSONObject into, JSONObject part) throws JSONException {
        for (Iterator<String> keys = part.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object mine = into.opt(key);
            Object theirs = part.get(key);
            if (mine instanceof JSONArray && theirs instanceof JSONArray) {
                for (int i = 0; i < ((JSONArray) theirs).length(); i++) {
                    ((JSONArray) mine).put(((JSONArray) theirs).get(i));
                }
            } else if (mine instanceof JSONObject && theirs instanceof JSONObject) {
                merge((JSONObject) mine, (JSONObject) theirs);
            } else {
                into.put(key, theirs);
            }
        }
    }

    static JSONObject ok() throws JSONException {
        return new JSONObject().put("status", 1);
    }

    static JSONObject fail(String msg) throws JSONException {
        return new JSONObject().put("status", 0).put("msg", msg);
    }

    /** A route that answers only within a session. */
    static Route loggedIn(Route route) {
        return req -> req.user == null ? fail(NOT_LOGGED_IN) : route.answer(req);
    }

    // ---- user ----

    JSONObject login(Request req) throws JSONException {
        String account;
        try {
            account = new String(Base64.getMimeDecoder().decode(req.param("accid")), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            account = "";
        }
        JSONObject user = users.get(account);
        if (account.isEmpty()) {
            return fail("请输入账号");
        }
        if (user == null) {
            return fail("账号不存在");
        }
        if (!user.getString("password").equals(req.param("password"))) {
            return fail("密码错误");
        }
        String session = UUID.randomUUID().toString().replace("-", "");
        sessions.put(session, account);
        req.setSessionCookie(session);
        return userReply(user, session);
    }

    JSONObject logout(Request req) throws JSONException {
        sessions.remove(req.session);
        req.setSessionCookie(null);
        return ok();
    }

    /** The user's fields as log-in and the user-info call answer them (no account or password). */
    static JSONObject userReply(JSONObject user, String session) throws JSONException {
        JSONObject reply = ok().put("sessionid", session);
        for (Iterator<String> keys = user.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!key.equals("account") && !key.equals("password") && !key.equals("studio")) {
                reply.put(key, user.get(key));
            }
        }
        if (user.optInt("isseller") == 1) {
            reply.put("seller", new JSONObject().put("studio", user.getJSONObject("studio")));
        }
        return reply;
    }

    // ---- transport ----

    /** True when the running stand-in answers no call and answered none for the given time. */
    public static synchronized boolean quietFor(long millis) {
        return running == null
                || running.busy.get() == 0 && System.currentTimeMillis() - running.lastAnswer >= millis;
    }

    private void handle(HttpExchange exchange) throws IOException {
        busy.incrementAndGet();
        try {
            answer(exchange);
        } finally {
            lastAnswer = System.currentTimeMillis();
            busy.decrementAndGet();
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        int code = 200;
        JSONObject reply;
        try {
            String key = exchange.getRequestURI().getPath().substring(API_PREFIX.length());
            key = key.replaceAll("/+$", "").toLowerCase();
            Route route = routes.get(key);
            Map<String, String> params = new HashMap<String, String>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            byte[] body = readAll(exchange.getRequestBody());
            if (!String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")).startsWith("multipart/")) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            if (route == null) {
                code = 404;
                reply = fail("接口不存在: " + key);
            } else {
                synchronized (this) {
                    String session = sessionCookie(exchange.getRequestHeaders().get("Cookie"));
                    String account = session == null ? null : sessions.get(session);
                    reply = route.answer(new Request(params, session, account == null ? null : users.get(account),
                            exchange, body));
                }
            }
        } catch (Exception e) {
            code = 500;
            try {
                reply = fail("服务器错误: " + e);
            } catch (JSONException impossible) {
                throw new IOException(impossible);
            }
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    static void parseForm(String form, Map<String, String> into) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    static String sessionCookie(List<String> headers) {
        if (headers != null) {
            for (String header : headers) {
                for (String cookie : header.split(";")) {
                    String[] nameValue = cookie.trim().split("=", 2);
                    if (nameValue.length == 2 && nameValue[0].equals("sessionid") && !nameValue[1].isEmpty()) {
                        return nameValue[1];
                    }
                }
            }
        }
        return null;
    }

    static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toByteArray();
        } finally {
            in.close();
        }
    }
}
