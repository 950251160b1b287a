/*
 * A process-wide singleton. It posts a game and sale type to the recommend-shop endpoint and
 * parses the "items" array into SellerInfo objects. The caller's DataCallback is consulted before
 * delivery, so a result that arrives after the caller stopped loading is dropped without any
 * callback.
 */
package com.telralor.game.data.shop;

import com.telralor.game.GameApp;
import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.home.catalog.ProductItem.SaleType;
import com.telralor.game.util.AppUtils;
import com.telralor.game.util.JsonUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the recommended personal shops of a game and sale type.
 */
public class ShopManager {
    /**
     * This is a path only; fetchShops prefixes it with ApiConfig.BASE_URL.
     */
    static final String SHOP_LIST_URL = "/mall/index.php/seller/list_recommend_shop";

    public interface DataCallback {
        boolean isLoading();

        void onDataLoaded(boolean success, ArrayList<SellerInfo> shops);
    }

    private static ShopManager instance;

    /**
     * Created lazily on first use. The method is synchronized, so concurrent first calls still
     * share one instance.
     */
    public static synchronized ShopManager getInstance() {
        if (instance == null) {
            instance = new ShopManager();
        }
        return instance;
    }

    public void fetchShops(String game, SaleType saleType, final DataCallback callback) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("game", game));
        // The sale type travels as its enum ordinal, so reordering the SaleType constants changes
        // the number the server receives.
        params.add(new BasicNameValuePair("sale_type", String.valueOf(saleType.ordinal())));
        GameApp.getHttpClient(null).post(ApiConfig.BASE_URL + SHOP_LIST_URL, params, false, new ApiConfig.ApiCallback() {
            @Override
            public void onSuccess(String body) {
                // If the caller is no longer loading (isLoading false), the reply is neither
                // parsed nor delivered.
                if (callback.isLoading()) {
                    ArrayList<SellerInfo> shops = parseShops(body);
                    // Success means parseShops returned a list. An empty "items" array still
                    // counts as success, with an empty list.
                    callback.onDataLoaded(shops != null, shops);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (callback.isLoading()) {
                    callback.onDataLoaded(false, null);
                }
            }
        });
    }

    /**
     * Returns null on a bad status, on a body that is not JSON, or when "items" is missing,
     * because getJSONArray throws in that case. Otherwise it returns one SellerInfo per row, in
     * reply order.
     */
    static ArrayList<SellerInfo> parseShops(String body) {
        try {
            JSONObject json = new JSONObject(body);
            if (!AppUtils.isStatusOk(json, body)) {
                return null;
            }
            ArrayList<SellerInfo> shops = new ArrayList<SellerInfo>();
            JSONArray items = json.getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                SellerInfo shop = new SellerInfo();
                shop.shopName = JsonUtils.getString(item, "shop_name");
                shop.title = JsonUtils.getString(item, "title");
                shop.uuid = JsonUtils.getString(item, "seller_uuid");
                shop.name = JsonUtils.getString(item, "seller");
                shop.nickname = JsonUtils.getString(item, "nickname");
                shop.points = JsonUtils.getString(item, "points");
                shop.zhenying = JsonUtils.getString(item, "seller_zhenying");
                shop.server = JsonUtils.getString(item, "seller_server");
                shop.region = JsonUtils.getString(item, "seller_region");
                shops.add(shop);
            }
            return shops;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
