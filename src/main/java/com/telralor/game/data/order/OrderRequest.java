/*
 * Creates an order by posting the params that the callback supplies to the url given at
 * construction. The reply's "status" decides success, and its "msg" becomes the order code on
 * success or only the tip otherwise. Both a transport failure and a reply that cannot be parsed
 * end in exactly one onResult call.
 */
package com.telralor.game.data.order;

import com.telralor.game.GameApp;
import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.util.JsonUtils;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Creates an order: posts the callback's parameters to the order url; on status 1 the reply's
 * "msg" is the new order code.
 */
public class OrderRequest {

    public interface Callback {
        void onResult(boolean success, String orderCode, String tip);

        List<NameValuePair> getParams();
    }

    private final String url;
    private final Callback callback;

    public OrderRequest(String url, Callback callback) {
        this.url = url;
        this.callback = callback;
    }

    public void send() {
        // callback.getParams() is read at send time, so the params reflect the callback's state at
        // that moment, not at construction.
        GameApp.getHttpClient(null).post(url, callback.getParams(), true, new ApiConfig.ApiCallback() {
            @Override
            public void onSuccess(String body) {
                // If the body is not JSON, status stays 0 and msg stays "", so the caller gets
                // failure with an empty tip.
                int status = 0;
                String msg = "";
                try {
                    JSONObject json = new JSONObject(body);
                    status = JsonUtils.getIntOr(json, "status", 0);
                    msg = JsonUtils.getString(json, "msg");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The tip is msg on both paths, so on success it repeats the order code. For
                // example, {"status":1,"msg":"A12"} gives (true, "A12", "A12").
                callback.onResult(status == 1, status == 1 ? msg : "", msg);
            }

            @Override
            public void onFailure(int code, String msg) {
                callback.onResult(false, "", msg);
            }
        });
    }
}
