/*
 * Builds okhttp calls to the mall and returns their answers on the main thread. Every client comes
 * from newClient(), which attaches the shared COOKIES jar, so cookies set by one answer go with
 * every later request, including those from HttpRequest. All the request and post overloads end in
 * the five-argument request(), which always POSTs a form body with an optional query string. The
 * ApiResultCallback form wraps its callback so that "status" and "msg" are read out of the body.
 * Results pass through deliver(), which drops them when the callback is null and otherwise posts
 * them to the main looper.
 */
package com.telralor.game.core.net;

import android.os.Handler;
import android.os.Looper;

import com.telralor.game.chongnengbase.HttpUtil;
import com.telralor.game.util.JsonUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.List;

/**
 * The mall API client that GameApp hands out: form POSTs through okhttp, answers delivered on the
 * main thread. The login session travels in the cookies of the one shared COOKIES jar.
 */
public class ApiClient {
    public static final String NETWORK_ERROR = "网络错误";

    /** The session cookies, shared by every client that ApiClient and HttpRequest build. */
    public static final CookieManager COOKIES = new CookieManager(null, CookiePolicy.ACCEPT_ALL);

    public static OkHttpClient newClient() {
        OkHttpClient client = HttpUtil.newClient();
        client.setCookieHandler(COOKIES);
        return client;
    }

    public static void runOnMainThread(Runnable task) {
        // A new Handler for each call is enough because it is bound to the main looper, not to the
        // calling thread. The task runs later and never inline.
        new Handler(Looper.getMainLooper()).post(task);
    }

    /** Appends the pairs to url as a query string; null or empty pairs leave url as it is. */
    public static String withQuery(String url, List<? extends NameValuePair> params) {
        HttpUrl parsed = HttpUrl.parse(url);
        // An url that cannot be parsed, such as one with no scheme, comes back as given, and its
        // params are dropped.
        if (params == null || params.isEmpty() || parsed == null) {
            return url;
        }
        HttpUrl.Builder builder = parsed.newBuilder();
        for (NameValuePair pair : params) {
            // HttpUrl encodes each name and value, and nulls become "".
            builder.addQueryParameter(text(pair.getName()), text(pair.getValue()));
        }
        return builder.build().toString();
    }

    public static FormEncodingBuilder form(List<? extends NameValuePair> params) {
        FormEncodingBuilder form = new FormEncodingBuilder();
        if (params != null) {
            for (NameValuePair pair : params) {
                form.add(text(pair.getName()), text(pair.getValue()));
            }
        }
        return form;
    }

    static String text(String value) {
        return value == null ? "" : value;
    }

    public void post(String url, List<? extends NameValuePair> params, boolean needLogin, ApiConfig.ApiCallback callback) {
        // Same as request(url, params, needLogin, callback): a POST with no query string.
        request(url, null, params, needLogin, callback);
    }

    public void post(String url, List<? extends NameValuePair> params, boolean needLogin, ApiConfig.ApiResultCallback callback) {
        request(url, params, needLogin, callback);
    }

    public void post(String url, List<? extends NameValuePair> query, List<? extends NameValuePair> params,
            boolean needLogin, ApiConfig.ApiCallback callback) {
        request(url, query, params, needLogin, callback);
    }

    public void request(String url, List<? extends NameValuePair> params, boolean needLogin, ApiConfig.ApiCallback callback) {
        request(url, null, params, needLogin, callback);
    }

    public void request(String url, List<? extends NameValuePair> params, boolean needLogin,
            final ApiConfig.ApiResultCallback callback) {
        // A 2xx body that is not JSON gives status -1 and a parse message. A missing "status"
        // reads as 0.
        request(url, null, params, needLogin, new ApiConfig.ApiCallback() {
            @Override
            public void onSuccess(String body) {
                try {
                    JSONObject json = new JSONObject(body);
                    callback.onResult(JsonUtils.getIntOr(json, "status", 0), JsonUtils.getStringOr(json, "msg", ""));
                } catch (JSONException e) {
                    callback.onResult(-1, "数据解析错误");
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // Transport failures and non-2xx codes all collapse to status -1 with
                // NETWORK_ERROR, so the HTTP code is lost at this point.
                callback.onResult(-1, NETWORK_ERROR);
            }
        });
    }

    /**
     * POSTs params as a form to url (with query appended as a query string) and answers on the main
     * thread: onSuccess(body) on HTTP 2xx, else onFailure(HTTP code, or -1 without an answer, msg).
     */
    public void request(String url, List<? extends NameValuePair> query, List<? extends NameValuePair> params,
            boolean needLogin, final ApiConfig.ApiCallback callback) {
        Request request = new Request.Builder().url(withQuery(url, query)).post(form(params).build()).build();
        newClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // -1 marks that no HTTP answer arrived.
                deliver(callback, false, -1, NETWORK_ERROR);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String body;
                try {
                    body = response.body().string();
                } catch (IOException e) {
                    // A body that cannot be read is reported the same way as a lost connection,
                    // with -1.
                    deliver(callback, false, -1, NETWORK_ERROR);
                    return;
                }
                if (response.isSuccessful()) {
                    deliver(callback, true, response.code(), body);
                } else {
                    // For example, a 404 gives onFailure(404, NETWORK_ERROR + "(404)"), and the
                    // body is dropped.
                    deliver(callback, false, response.code(), NETWORK_ERROR + "(" + response.code() + ")");
                }
            }
        });
    }

    private static void deliver(final ApiConfig.ApiCallback callback, final boolean ok, final int code, final String text) {
        // A null callback drops the result, although the call itself still ran.
        if (callback == null) {
            return;
        }
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    callback.onSuccess(text);
                } else {
                    callback.onFailure(code, text);
                }
            }
        });
    }
}
