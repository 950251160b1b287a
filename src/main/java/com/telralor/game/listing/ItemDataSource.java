/*
 * Loads the sub-entries of one catalogue category through the paged BaseListRequest flow. It sends
 * the game and category and, when a role is selected, that role's region, server and faction. Each
 * row of "items" becomes an Entry that is read through position-based getters.
 */
package com.telralor.game.listing;

import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.util.AppUtils;
import com.telralor.game.util.JsonUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import com.telralor.game.core.HttpRequest;

/**
 * The sub-entries of a catalogue item on the selected server: product/sub_category_list (game,
 * category, seller_region, seller_server, seller_zhenying) answers items[{title, count, info}].
 */
public class ItemDataSource extends BaseListRequest {
    /**
     * One row: the title shown, the count of goods (-1 if absent) and free info text.
     */
    static class Entry {
        String title;
        int count;
        String info;
    }

    /**
     * Refreshes clear this list; next-page loads append to it.
     */
    private final ArrayList<Entry> entries = new ArrayList<Entry>();

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int position) {
        return entries.get(position);
    }

    /**
     * position must be within 0 to getCount()-1, otherwise the ArrayList throws.
     */
    public String getTitle(int position) {
        return entries.get(position).title;
    }

    /** The number of goods under the entry, -1 when the server gives none. */
    public int getItemCount(int position) {
        return entries.get(position).count;
    }

    public String getInfo(int position) {
        return entries.get(position).info;
    }

    @Override
    protected void clearItems() {
        entries.clear();
    }

    @Override
    protected boolean parseResponse(String body) {
        try {
            JSONObject json = new JSONObject(body);
            if (!AppUtils.isStatusOk(json, body)) {
                return false;
            }
            // A reply without "items" throws here and is reported as a failed load.
            JSONArray items = json.getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                Entry entry = new Entry();
                entry.title = JsonUtils.getString(item, "title");
                // A missing count becomes -1, so 0 still means an entry that holds no goods.
                entry.count = JsonUtils.getIntOr(item, "count", -1);
                entry.info = JsonUtils.getString(item, "info");
                entries.add(entry);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    protected String buildUrl() {
        return String.format("%s/mall/index.php/product/sub_category_list", ApiConfig.BASE_URL);
    }

    @Override
    protected List<NameValuePair> buildParams() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // product must be set before load, since its fields are read here.
        params.add(new BasicNameValuePair("game", product.gameName));
        params.add(new BasicNameValuePair("category", product.category));
        // With no selected role the server filters are omitted, so entries are not narrowed to a
        // server.
        if (selection != null) {
            params.add(new BasicNameValuePair("seller_region", selection.region));
            params.add(new BasicNameValuePair("seller_server", selection.server));
            params.add(new BasicNameValuePair("seller_zhenying", selection.zhenying));
        }
        // The list is never null, so loads are always paged with start and number.
        return params;
    }

    @Override
    protected int getRequestType() {
        return HttpRequest.METHOD_GET;
    }

    @Override
    protected boolean isCacheable() {
        // Requests are never cached, so every load reaches the server.
        return false;
    }
}
