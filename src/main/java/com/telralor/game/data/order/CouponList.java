/*
 * Loads the coupons a pending order may use by posting the order's parameters, and keeps them for
 * list screens. Each reply replaces the list: a failure leaves it empty and tells the listener.
 * Items are reached by index or by id, and joinIds builds the comma-separated id string an order
 * sends.
 */
package com.telralor.game.data.order;

import com.telralor.game.GameApp;
import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.logic.user.CouponItem;
import com.telralor.game.util.AppUtils;
import com.telralor.game.util.JsonUtils;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's coupons that the order being bought may use.
 */
public class CouponList {
    static final String USABLE_COUPONS_URL = "/mall/index.php/Coupon/list_usable";

    public interface LoadListener {
        void onLoaded(boolean isErr, String tip);
    }

    private final ArrayList<CouponItem> items = new ArrayList<CouponItem>();

    /** Loads the coupons usable for the order that params describe (game, category, amount). */
    public void load(List<NameValuePair> params, final LoadListener listener) {
        // Passes a null context to GameApp.getHttpClient.
        GameApp.getHttpClient(null).post(ApiConfig.BASE_URL + USABLE_COUPONS_URL, params, true, new ApiConfig.ApiCallback() {
            @Override
            public void onSuccess(String body) {
                // Clearing first makes each reply replace the list. If parsing fails, items read
                // before the error stay.
                items.clear();
                boolean ok = parse(body);
                listener.onLoaded(!ok, ok ? "" : "卡券加载失败");
            }

            @Override
            public void onFailure(int code, String msg) {
                items.clear();
                listener.onLoaded(true, msg);
            }
        });
    }

    private boolean parse(String body) {
        try {
            JSONObject json = new JSONObject(body);
            // AppUtils.isStatusOk decides acceptance; a rejected reply gives false and the fixed
            // failure tip.
            if (!AppUtils.isStatusOk(json, body)) {
                return false;
            }
            // getJSONArray throws when items is missing, so that reply counts as a failure.
            JSONArray array = json.getJSONArray("items");
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                CouponItem item = new CouponItem();
                item.id = JsonUtils.getString(obj, "id");
                item.title = JsonUtils.getString(obj, "title");
                item.subtitle = JsonUtils.getString(obj, "subtitle");
                item.expireDate = JsonUtils.getString(obj, "expire_date");
                // A missing amount gives 0.
                item.amount = JsonUtils.getFloatOr(obj, "amount", 0f);
                items.add(item);
            }
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    public int getCount() {
        return items.size();
    }

    public CouponItem getItem(int index) {
        // No bounds check: index must be from 0 to getCount() - 1.
        return items.get(index);
    }

    public CouponItem findById(String id) {
        for (CouponItem item : items) {
            // Returns the first coupon whose id matches.
            if (item.id.equals(id)) {
                return item;
            }
        }
        return null;
    }

    /** The ids joined with commas, as the order's user_coupon_ids. */
    public String joinIds(String[] ids) {
        // An array {"3","7"} gives "3,7", and a null array gives an empty builder's string.
        StringBuilder joined = new StringBuilder();
        if (ids != null) {
            for (String id : ids) {
                if (joined.length() > 0) {
                    joined.append(",");
                }
                joined.append(id);
            }
        }
        return joined.toString();
    }
}
