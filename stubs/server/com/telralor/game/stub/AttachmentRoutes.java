// Part of the mall server stand-in (see MallServer), a test helper: the pictures of an item (a bid,
// a contest entry, a post, goods), which the app's UploadTask sends. attachment/upload_pic stores a
// multipart upload (game, category, dbno, file) in the state's "attachments" and answers its
// name, attachment/get_pics_by_dbno lists an item's pictures, attachment/delete_pic drops one, and
// GET /pics/<pic_id> serves a picture's bytes.
package com.telralor.game.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

final class AttachmentRoutes {
    private final MallServer server;

    private AttachmentRoutes(MallServer server) {
        this.server = server;
    }

    static void register(MallServer server, Map<String, MallServer.Route> routes, HttpServer http) {
        final AttachmentRoutes a = new AttachmentRoutes(server);
        routes.put("attachment/upload_pic", MallServer.loggedIn(a::upload));
        routes.put("attachment/get_pics_by_dbno", a::pics);
        routes.put("attachment/delete_pic", MallServer.loggedIn(a::delete));
        http.createContext("/pics/", exchange -> a.serve(exchange));
    }

    private JSONArray attachments() throws JSONException {
        return attachments(server);
    }

    private static JSONArray attachments(MallServer server) throws JSONException {
        if (!server.state.has("attachments")) {
            server.state.put("attachments", new JSONArray());
        }
        return server.state.getJSONArray("attachments");
    }

    /** The pictures stored under dbno, as the app lists them. */
    static JSONArray picsOf(MallServer server, String dbno) throws JSONException {
        JSONArray pics = new JSONArray();
        for (int i = 0; i < attachments(server).length(); i++) {
            JSONObject pic = attachments(server).getJSONObject(i);
            if (pic.getString("dbno").equals(dbno)) {
                pics.put(new JSONObject().put("pic_id", pic.getString("pic_id"))
                        .put("pic_url", url(server, pic.getString("pic_id"))));
            }
        }
        return pics;
    }

    /** The address that serves the picture. */
    static String url(MallServer server, String picId) {
        return server.baseUrl() + "/pics/" + picId;
    }

    JSONObject pics(MallServer.Request req) throws JSONException {
        return MallServer.ok().put("pics", picsOf(server, req.param("dbno")));
    }

    JSONObject upload(MallServer.Request req) throws JSONException {
        Map<String, String> fields = new HashMap<String, String>();
        Map<String, String> files = new HashMap<String, String>();
        parseMultipart(req.exchange.getRequestHeaders().getFirst("Content-Type"), req.body, fields, files);
        String data = files.get("file");
        if (data == null || data.isEmpty() || !fields.containsKey("dbno") || fields.get("dbno").isEmpty()) {
            return MallServer.fail("上传的图片无效");
        }
        String picId = nextNo(attachments(), "pic_id", "P", 5001);
        String name = picId + "_" + fields.get("file.name");
        attachments().put(new JSONObject().put("pic_id", picId).put("dbno", fields.get("dbno"))
                .put("game", fields.get("game")).put("category", fields.get("category")).put("name", name)
                .put("owner", req.user.getString("uuid"))
                .put("data", Base64.getEncoder().encodeToString(data.getBytes(StandardCharsets.ISO_8859_1))));
        return MallServer.ok().put("pic_id", picId).put("name", name);
    }

    JSONObject delete(MallServer.Request req) throws JSONException {
        for (int i = 0; i < attachments().length(); i++) {
            JSONObject pic = attachments().getJSONObject(i);
            if (pic.getString("pic_id").equals(req.param("pic_id")) && pic.getString("dbno").equals(req.param("dbno"))) {
                if (!pic.getString("owner").equals(req.user.getString("uuid"))) {
                    return MallServer.fail("不能删除别人的图片");
                }
                attachments().remove(i);
                return MallServer.ok();
            }
        }
        return MallServer.fail("图片不存在");
    }

    /** The next free number of a row key such as "B3001": prefix and one more than the highest. */
    static String nextNo(JSONArray rows, String key, String prefix, int first) throws JSONException {
        int next = first;
        for (int i = 0; i < rows.length(); i++) {
            String no = rows.getJSONObject(i).getString(key);
            next = Math.max(next, Integer.parseInt(no.substring(prefix.length())) + 1);
        }
        return prefix + next;
    }

    /** Text parts go to fields, file parts (as ISO-8859-1 text, byte for byte) to files, their names to fields "<name>.name". */
    static void parseMultipart(String contentType, byte[] body, Map<String, String> fields, Map<String, String> files) {
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) {
            return;
        }
        String boundary = "--" + contentType.substring(at + 9).replace("\"", "").trim();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) {
                continue;
            }
            String head = part.substring(0, headEnd);
            String content = part.substring(headEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            String name = headerValue(head, "name");
            String fileName = headerValue(head, "filename");
            if (name == null) {
                continue;
            }
            if (fileName != null) {
                files.put(name, content);
                fields.put(name + ".name", fileName);
            } else {
                fields.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String headerValue(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    /** GET /pics/<pic_id> */
    private void serve(HttpExchange exchange) throws IOException {
        String picId = exchange.getRequestURI().getPath().substring("/pics/".length());
        byte[] bytes = null;
        try {
            synchronized (server) {
                for (int i = 0; i < attachments().length(); i++) {
                    if (attachments().getJSONObject(i).getString("pic_id").equals(picId)) {
                        bytes = Base64.getDecoder().decode(attachments().getJSONObject(i).getString("data"));
                    }
                }
            }
        } catch (JSONException e) {
            bytes = null;
        }
        exchange.sendResponseHeaders(bytes == null ? 404 : 200, bytes == null ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        if (bytes != null) {
            out.write(bytes);
        }
        out.close();
    }
}
