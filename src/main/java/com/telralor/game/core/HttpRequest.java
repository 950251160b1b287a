/*
 * Sends one mall request through okhttp and reports its answer on the main thread. Callers set the
 * url, method and params, attach a ResponseListener, then call send(). ApiClient turns the params
 * into a query string or a form body, and the call runs on a client that shares ApiClient's cookie
 * jar, so it carries the login session. Both outcomes of the call pass through finish(), which
 * moves to the main thread before handleResult() decides whether the listener still wants the
 * answer.
 */
package com.telralor.game.core;

import com.telralor.game.core.net.ApiClient;
import com.telralor.game.data.ResponseListener;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * One request to the mall server: method 0 sends the params as a GET query, 1 as a POST form. The
 * answer goes, on the main thread, through handleResult to the listener as
 * onResponse(this, body, ok), where ok means HTTP 2xx; the JSON status is left to the listener.
 */
public class HttpRequest {
    public static final int METHOD_GET = 0;
    public static final int METHOD_POST = 1;

    private String url = "";
    /**
     * Any value other than METHOD_POST is sent as GET.
     */
    private int method = METHOD_GET;
    private final List<NameValuePair> params = new ArrayList<NameValuePair>();
    private ResponseListener listener;

    public HttpRequest() {
    }

    public HttpRequest(String url, boolean async, int method) {
        setUrl(url);
        setAsync(async);
        setMethod(method);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    /** Requests always run off the main thread, so that network calls never block it. */
    public void setAsync(boolean async) {
    }

    /** Answers are not cached: every request reaches the server. */
    public void setCacheable(boolean cacheable) {
    }

    public void addParam(String name, String value) {
        // Null names or values become "", so ApiClient never sees a null pair; duplicate names are
        // kept and sent in order.
        params.add(new BasicNameValuePair(name == null ? "" : name, value == null ? "" : value));
    }

    public void setListener(ResponseListener listener) {
        this.listener = listener;
    }

    public void send() {
        Request.Builder builder = new Request.Builder();
        // For POST the url is used as given and the params travel only in the body.
        if (method == METHOD_POST) {
            builder.url(url).post(ApiClient.form(params).build());
        } else {
            builder.url(ApiClient.withQuery(url, params));
        }
        ApiClient.newClient().newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // A failed call reports ok as false with an empty body.
                finish(false, "");
            }

            @Override
            public void onResponse(Response response) {
                String body = "";
                boolean ok = response.isSuccessful();
                try {
                    body = response.body().string();
                } catch (IOException e) {
                    // A body that cannot be read counts as a failure even on a 2xx status.
                    ok = false;
                }
                finish(ok, body);
            }
        });
    }

    private void finish(final boolean ok, final String body) {
        ApiClient.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                handleResult(ok, body);
            }
        });
    }

    protected void handleResult(boolean ok, String body) {
        // The listener is checked here, on the main thread after the answer arrives, so a listener
        // that is no longer active or was never set gets nothing.
        if (listener != null && listener.isActive()) {
            listener.onResponse(this, body, ok);
        }
    }
}
