/*
 * Fetches the purchase-request list for one game and category. buildUrl and buildParams give a
 * cacheable GET to the get_shougou_info endpoint, carrying the product's gameName and category.
 * parseResponse turns each entry of the reply's "items" array into a ShougouInfo and appends it to
 * items. getCount, getItem and getInfo then read that list by position, and clearItems empties it;
 * parseResponse never clears, so each parsed reply adds onto what the list already holds.
 */
package com.telralor.game.ui.user.shoujin;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.telralor.game.listing.BaseListRequest;
import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.util.AppUtils;
import com.telralor.game.core.HttpRequest;

// 收购信息列表
public class ShougouInfoList extends BaseListRequest {
    /**
     * Backing list for getCount, getItem and getInfo, filled only by parseResponse.
     */
    ArrayList<ShougouInfo> items = new ArrayList<ShougouInfo>();

    @Override
    public Object getItem(int pos) {
        return getInfo(pos);
    }

    @Override
    protected void clearItems() {
        items.clear();
    }

    /**
     * A JSON error after the status check is printed and returns false, leaving whatever items
     * were added before the bad entry.
     */
    @Override
    public boolean parseResponse(String response) {
        try {
            JSONObject tmp = new JSONObject(response);
            // A reply whose status check fails returns false before the items array is read,
            // leaving the list untouched.
            if (AppUtils.isStatusOk(tmp, response) == false) {
                return false;
            }

            // getJSONArray throws JSONException when "items" is missing, and the catch below turns
            // that into false.
            JSONArray json_array = tmp.getJSONArray("items");
            int size = json_array.length();
            for (int i = 0; i < size; i++) {
                ShougouInfo item = ShougouInfo.fromJson(json_array.getJSONObject(i));
                if (item != null) {
                    items.add(item);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    @Override
    protected String buildUrl() {
        // BASE_URL supplies the host, and the path after it is fixed.
        String url = String.format("%s/mall/index.php/shougou/get_shougou_info",
                ApiConfig.BASE_URL);
        return url;
    }

    @Override
    protected List<NameValuePair> buildParams() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        // Both values come from the product set through setProduct, so whatever it holds at request
        // time picks the list returned.
        params.add(new BasicNameValuePair("game", product.gameName));
        params.add(new BasicNameValuePair("category", product.category));

        return params;
    }

    @Override
    protected int getRequestType() {
        return HttpRequest.METHOD_GET;
    }

    @Override
    protected boolean isCacheable() {
        return true;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * pos must lie between 0 and getCount() - 1, since ArrayList.get throws
     * IndexOutOfBoundsException otherwise.
     */
    public ShougouInfo getInfo(int pos) {
        return items.get(pos);
    }

}
