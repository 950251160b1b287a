/*
 * Supplies the URL, POST parameters and parsing for BaseListRequest's paging request for the
 * user's coupons. buildParams reads type and couponIds when the request is built, so setType and
 * setCouponIds must be called before a load. Parsed coupons are appended to items, and clearItems
 * gives the base class a way to start over. isCacheable reports the list as not cacheable.
 */
package com.telralor.game.logic.user;

import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.listing.BaseListRequest;
import com.telralor.game.util.AppUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import com.telralor.game.core.HttpRequest;

/**
 * The logged-in user's coupons, page by page: type 1 the usable ones, 4 the used and expired
 * ones; setCouponIds keeps only the given coupons (those of the order being bought).
 */
public class CouponItemList extends BaseListRequest {
    private final ArrayList<CouponItem> items = new ArrayList<CouponItem>();
    private int type = 1;
    private String couponIds = "";

    public void setType(int type) {
        this.type = type;
    }

    public void setCouponIds(String[] ids) {
        // Joins the ids with commas and no spaces: {"3", "7"} gives "3,7", an empty array gives ""
        // so coupon_ids goes out empty, and a null array throws NullPointerException.
        StringBuilder joined = new StringBuilder();
        for (String id : ids) {
            if (joined.length() > 0) {
                joined.append(",");
            }
            joined.append(id);
        }
        couponIds = joined.toString();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public CouponItem getItem(int position) {
        return items.get(position);
    }

    @Override
    protected void clearItems() {
        items.clear();
    }

    @Override
    protected boolean parseResponse(String body) {
        try {
            JSONObject json = new JSONObject(body);
            // A bad status returns false and adds nothing.
            if (!AppUtils.isStatusOk(json, body)) {
                return false;
            }
            JSONArray array = json.getJSONArray("items");
            // Appends rather than replaces, so pages add up until clearItems runs.
            for (int i = 0; i < array.length(); i++) {
                items.add(CouponItem.fromJson(array.getJSONObject(i)));
            }
            return true;
        } catch (JSONException e) {
            // A JSON error can come after some coupons were already added in the loop; those stay
            // in items.
            return false;
        }
    }

    @Override
    protected String buildUrl() {
        return ApiConfig.BASE_URL + "/mall/index.php/Coupon/list_user_coupons";
    }

    @Override
    protected List<NameValuePair> buildParams() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("type", String.valueOf(type)));
        params.add(new BasicNameValuePair("coupon_ids", couponIds));
        return params;
    }

    @Override
    protected int getRequestType() {
        return HttpRequest.METHOD_POST;
    }

    @Override
    protected boolean isCacheable() {
        return false;
    }
}
