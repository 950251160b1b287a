/*
 * Fetches a game's region and server tree once and holds it for every later caller. Listeners that
 * arrive while the request is in flight queue in a waiting list and are all answered together when
 * it ends. Listeners arriving after a successful load are answered straight away through a
 * main-thread post. A failed load leaves the source unloaded, so the next listener triggers a
 * fresh request.
 */
package com.telralor.game.data.suggestion;

import com.telralor.game.core.HttpRequest;
import com.telralor.game.core.net.ApiClient;
import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.data.ResponseListener;
import com.telralor.game.logic.http.HttpListener;
import com.telralor.game.util.AppUtils;
import com.telralor.game.util.JsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The regions of one game, each with its servers, loaded once from the mall server and kept.
 * Every listener added is told once, on the main thread: at once when the list is in, else when
 * the load ends.
 */
public class SuggestionSource {

    /** A region: its label and value, and the labels and values of its servers. */
    public static class SuggestionOption {
        private final String label;
        private final String value;
        /**
         * subLabels and subValues run in parallel: index j in each describes the same server.
         */
        private final ArrayList<String> subLabels = new ArrayList<String>();
        private final ArrayList<String> subValues = new ArrayList<String>();

        SuggestionOption(String label, String value) {
            this.label = label;
            this.value = value;
        }

        public String getLabel() {
            return label;
        }

        public String getValue() {
            return value;
        }

        /**
         * Returns the list itself, not a copy, so changes by the caller alter the stored option.
         */
        public ArrayList<String> getSubLabels() {
            return subLabels;
        }

        public ArrayList<String> getSubValues() {
            return subValues;
        }
    }

    private final String game;
    private final ArrayList<SuggestionOption> options = new ArrayList<SuggestionOption>();
    /**
     * Listeners queued while a request is running, each answered once when it ends.
     */
    private final ArrayList<HttpListener> waiting = new ArrayList<HttpListener>();
    /**
     * Once true, no further request is made. It stays false after a failure so a later addListener
     * retries.
     */
    private boolean loaded;
    private boolean loading;

    SuggestionSource(String game) {
        this.game = game;
    }

    public void addListener(final HttpListener listener) {
        // Even when the data is already in, the answer is posted to the main thread instead of
        // being given on the caller's stack.
        if (loaded) {
            ApiClient.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (listener.isActive()) {
                        listener.onResult(SuggestionSource.this, true);
                    }
                }
            });
            return;
        }
        waiting.add(listener);
        // The loading flag keeps many listeners that arrive during one request from starting more
        // requests.
        if (!loading) {
            loading = true;
            load();
        }
    }

    private void load() {
        HttpRequest request = new HttpRequest(ApiConfig.BASE_URL + "/mall/index.php/common/get_regions", true, HttpRequest.METHOD_GET);
        request.addParam("game", game);
        request.setListener(new ResponseListener() {
            @Override
            public boolean isActive() {
                // Always active, since the source outlives any single screen and must record the
                // result regardless.
                return true;
            }

            @Override
            public void onResponse(Object sender, String body, boolean ok) {
                // Cleared before listeners run, so a listener that calls addListener after a
                // failure starts a new load.
                loading = false;
                // On a failed request parse is skipped, so any options from an earlier parse are
                // left untouched.
                loaded = ok && parse(body);
                // Listeners are copied and the list cleared first, so an addListener made inside
                // onResult joins a fresh list instead of changing the one being iterated.
                ArrayList<HttpListener> told = new ArrayList<HttpListener>(waiting);
                waiting.clear();
                for (HttpListener listener : told) {
                    if (listener.isActive()) {
                        listener.onResult(SuggestionSource.this, loaded);
                    }
                }
            }
        });
        request.send();
    }

    boolean parse(String body) {
        try {
            JSONObject json = new JSONObject(body);
            if (!AppUtils.isStatusOk(json, body)) {
                return false;
            }
            // Cleared only after the status passes, so a reply with a bad status keeps the
            // previous options.
            options.clear();
            JSONArray regions = json.getJSONArray("items");
            for (int i = 0; i < regions.length(); i++) {
                JSONObject region = regions.getJSONObject(i);
                SuggestionOption option = new SuggestionOption(JsonUtils.getStringOr(region, "name", ""),
                        JsonUtils.getStringOr(region, "value", ""));
                // A region without a "servers" array gets empty server lists instead of failing.
                JSONArray servers = region.optJSONArray("servers");
                for (int j = 0; servers != null && j < servers.length(); j++) {
                    JSONObject server = servers.getJSONObject(j);
                    option.subLabels.add(JsonUtils.getStringOr(server, "name", ""));
                    option.subValues.add(JsonUtils.getStringOr(server, "value", ""));
                }
                options.add(option);
            }
            return true;
        } catch (JSONException e) {
            // A malformed reply leaves no partial data behind: size() becomes 0.
            options.clear();
            return false;
        }
    }

    public int size() {
        return options.size();
    }

    public SuggestionOption get(int index) {
        return options.get(index);
    }
}
