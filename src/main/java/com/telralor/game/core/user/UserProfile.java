/*
 * Keeps a string map of every top-level field in the user-info reply. Screens read and edit it
 * with getValue and setValue, and commit posts only the named fields to the update path. The local
 * edits stay in place whether or not the server accepts them.
 */
package com.telralor.game.core.user;

import com.telralor.game.GameApp;
import com.telralor.game.core.FormCallback;
import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.util.JsonUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * An editable copy of the user's profile (nickname, qq, weixin, mail...) as the user-info reply
 * gives it; commit sends the named fields back.
 */
public class UserProfile {

    static final String UPDATE_URL = "/mall/index.php/user/update_user_info";

    private final HashMap<String, String> values = new HashMap<String, String>();

    UserProfile(JSONObject entry) {
        // Copies every top-level key, status and msg included, as the string JsonUtils.getString
        // gives for it.
        Iterator<String> keys = entry.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            values.put(key, JsonUtils.getString(entry, key));
        }
    }

    public String getValue(String key) {
        String value = values.get(key);
        // A missing key gives "" rather than null, so commit never sends a null value.
        return value == null ? "" : value;
    }

    public void setValue(String key, String value) {
        values.put(key, value);
    }

    public void commit(final FormCallback callback, String[] fieldNames) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        for (String name : fieldNames) {
            // Sends the local values, including setValue edits, only for the fields named here;
            // other edited fields are not sent.
            params.add(new BasicNameValuePair(name, getValue(name)));
        }
        GameApp.getHttpClient(GameApp.getInstance()).post(ApiConfig.BASE_URL + UPDATE_URL, params, true,
                new ApiConfig.ApiResultCallback() {
                    @Override
                    public void onResult(int status, String msg) {
                        // Reports true only for status 1 and skips a callback that is no longer
                        // valid.
                        if (callback.isValid()) {
                            callback.onUpdated(status == 1);
                        }
                    }
                });
    }
}
