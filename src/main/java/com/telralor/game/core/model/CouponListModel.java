/*
 * Fetches the claimable coupons by a GET with no params and turns the items of the answer into
 * CouponInfo rows, which a list reads by position. AppUtils.isStatusOk decides whether the JSON
 * counts as a success, and rows are added only after that check. Answers are never cached.
 */
package com.telralor.game.core.model;

import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.listing.BaseListRequest;
import com.telralor.game.util.AppUtils;
import com.telralor.game.util.JsonUtils;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import com.telralor.game.core.HttpRequest;

/**
 * The coupons of the coupon activity ("cmd_coupon"), each marked claimed or used for the
 * logged-in user.
 */
public class CouponListModel extends BaseListRequest {
    private final ArrayList<CouponInfo> coupons = new ArrayList<CouponInfo>();

    @Override
    public int getCount() {
        return coupons.size();
    }

    @Override
    public CouponInfo getItem(int position) {
        // The index is not checked, so a position outside 0..getCount()-1 throws.
        return coupons.get(position);
    }

    @Override
    protected void clearItems() {
        coupons.clear();
    }

    @Override
    protected boolean parseResponse(String body) {
        try {
            JSONObject json = new JSONObject(body);
            // A bad status ends parsing before any row is added.
            if (!AppUtils.isStatusOk(json, body)) {
                return false;
            }
            // A missing or non-array "items" throws and the load fails. Rows parsed before a bad
            // element stay in the list, because this method only appends and never clears.
            JSONArray array = json.getJSONArray("items");
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                CouponInfo info = new CouponInfo();
                info.couponId = JsonUtils.getStringOr(obj, "coupon_id", "");
                info.title = JsonUtils.getStringOr(obj, "title", "");
                info.description = JsonUtils.getStringOr(obj, "description", "");
                info.expireDate = JsonUtils.getStringOr(obj, "expire_date", "");
                // Any value other than 1, including a missing field, reads as not claimed.
                info.claimed = JsonUtils.getIntOr(obj, "claimed", 0) == 1;
                info.used = JsonUtils.getIntOr(obj, "used", 0) == 1;
                coupons.add(info);
            }
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    @Override
    protected String buildUrl() {
        return ApiConfig.BASE_URL + "/mall/index.php/Coupon/list_claimable";
    }

    @Override
    protected List<NameValuePair> buildParams() {
        return new ArrayList<NameValuePair>();
    }

    @Override
    protected int getRequestType() {
        return HttpRequest.METHOD_GET;
    }

    @Override
    protected boolean isCacheable() {
        return false;
    }
}
