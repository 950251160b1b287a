/*
 * Fetches a game's category listing as JSON with a GET request and turns it into a list of titled
 * groups, each holding name and id items. The base list request builds the call from buildUrl,
 * buildParams, getRequestType and isCacheable, then passes the response body to parseResponse.
 * getCount, getItem and getGroup read the parsed groups afterwards. Parsing appends to the
 * existing list, so clearItems must run before a reload or the old groups stay in place.
 */
package com.telralor.game.e.category;

import com.telralor.game.listing.BaseListRequest;
import com.telralor.game.listing.DataLoadListener;
import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.telralor.game.core.HttpRequest;

public class CategoryList extends BaseListRequest {

    private final int pageType = 2;

    /**
     * Filled only by parseGroups and emptied only by clearItems.
     */
    private ArrayList<CategoryGroup> groups = new ArrayList<CategoryGroup>();

    private DataLoadListener loader;

    public CategoryList() {
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(int index) {
        // The index must be between 0 and getCount()-1, otherwise ArrayList throws
        // IndexOutOfBoundsException.
        return groups.get(index);
    }

    public CategoryGroup getGroup(int index) {
        return groups.get(index);
    }

    @Override
    public void clearItems() {
        groups.clear();
    }

    /**
     * Returns false only when org.json throws: the body is not valid JSON, "items" is missing, or
     * an entry has the wrong structure. Groups parsed before the failure stay in the list.
     */
    @Override
    public boolean parseResponse(String resp) {
        try {
            JSONObject json = new JSONObject(resp);
            JSONArray array = json.getJSONArray("items");
            if (array != null) {
                parseGroups(array);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Entries with an empty or absent title are skipped. Of the rest, only an entry whose "ditems"
     * array has exactly two elements becomes a group, so a titled entry with three ditems is
     * dropped. A titled entry with no "ditems" throws and stops the whole array.
     */
    private void parseGroups(JSONArray array) throws JSONException {
        for (int index = 0; index < array.length(); index++) {
            JSONObject entry = (JSONObject) array.get(index);
            String title = JsonUtils.getStringOr(entry, "title", "");
            if (title.equals("")) {
                continue;
            }
            JSONArray items = entry.getJSONArray("ditems");
            if (items.length() == 2) {
                CategoryGroup group = new CategoryGroup();
                group.title = title;
                for (int count = 0, length = items.length(); count < length; count++) {
                    JSONObject item = (JSONObject) items.get(count);

                    // A missing name or id is stored as "" and does not fail.
                    group.addItem(JsonUtils.getStringOr(item, "name", ""), JsonUtils.getStringOr(item, "id", ""));
                }
                this.groups.add(group);
            }
        }
    }

    @Override
    protected String buildUrl() {
        // For example, base "B", game "g" and category "c" give "B/game/v100/g/c.json". product is
        // inherited from the base request.
        String url = String.format("%s/game/v100/%s/%s.json", ApiConfig.BASE_URL, product.gameName,
                product.category);
        return url;
    }

    @Override
    protected List<NameValuePair> buildParams() {
        // No query parameters are sent, because the URL path alone identifies the listing.
        return null;
    }

    @Override
    protected int getRequestType() {
        return HttpRequest.METHOD_GET;
    }

    @Override
    protected boolean isCacheable() {
        // Never cached, so every load goes to the network.
        return false;
    }

    public class CategoryItem {
        public String name;
        public String id;
    }

    /**
     * Only parseGroups builds these. addItem is private, so code outside this class can read a
     * group but cannot add items to it.
     */
    public class CategoryGroup {
        private String title = "";
        private ArrayList<CategoryItem> items = new ArrayList<CategoryItem>();

        public int getItemCount() {
            return this.items.size();
        }

        public CategoryItem getItem(int index) {
            return this.items.get(index);
        }

        public String getTitle() {
            return this.title;
        }

        private void addItem(String name, String id) {
            CategoryItem item = new CategoryItem();

            item.name = name;
            item.id = id;
            this.items.add(item);
        }
    }
}
