/*
 * Requests items for one game and category from the listing endpoint and keeps the parsed items
 * for a list view. buildParams sends the inherited product's category and game, the selection's
 * seller fields when one is set, the sort type and the optional filter. parseResponse appends each
 * element of the response's items array as built by parseItem, then moves promoted items to the
 * front. Emptying the list is left to clearItems.
 */
package com.telralor.game.itemlist;

import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.catalog.ItemCodes;
import com.telralor.game.listing.BaseListRequest;
import com.telralor.game.listing.JsonBinder;
import com.telralor.game.listing.OrderTradeTypes;
import com.telralor.game.util.AppUtils;
import com.telralor.game.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.telralor.game.core.HttpRequest;

public class ItemListTask extends BaseListRequest {

    /**
     * Filled only by parseResponse; getItems hands out this same list, so a caller sees later
     * additions and clears.
     */
    private ArrayList<OrderTradeTypes.Item> items = new ArrayList<OrderTradeTypes.Item>();
    /**
     * Sent as sorttype only when it is non-null and non-empty.
     */
    private String sortType;
    /**
     * Start empty so buildParams leaves the filter out until setFilter gives a non-empty key.
     */
    private String filterField = "";
    private String filterKey = "";
    private String filterOrder = "";

    public ItemListTask(String sortt) {
        sortType = sortt;
    }

    /** Narrows the list by key and orders it on field; an empty key sends no filter. */
    public void setFilter(String field, String key, String order) {
        // key must not be null, since buildParams calls length() on it.
        filterField = field;
        filterKey = key;
        filterOrder = order;
    }

    public ArrayList<OrderTradeTypes.Item> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int index) {
        return items.get(index);
    }

    /**
     * Maps an empty category to CODE_10100 and any other value to null, so null means the caller's
     * category stands; a null argument throws.
     */
    public static String defaultCategory(String category) {
        if (category.equals("")) {
            return ItemCodes.CODE_10100;
        }
        return null;
    }

    @Override
    public boolean parseResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);

            if (!AppUtils.isStatusOk(jsonObject, response)) {
                return false;
            }

            JSONArray arr = jsonObject.getJSONArray("items");
            for (int idx = 0; idx < arr.length(); ++idx) {
                JSONObject obj = (JSONObject)arr.get(idx);
                // Each element is parsed with the product's game and category, not with values
                // taken from the element.
                OrderTradeTypes user = ItemListTask.parseItem(obj, product.gameName, product.category);
                if (user != null) {
                    items.add((OrderTradeTypes.Item) user);
                }
            }
            // Reorders the whole list, including items kept from earlier responses.
            sortPromotedFirst();
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    void sortPromotedFirst() {
        // promoted 为 1 的 item 移到最前面, in their order
        int front = 0;
        // Example: flags [A0,B1,C0,D1]; at idx 1 B moves to slot 0, giving [B,A,C,D]; at idx 3 D
        // moves to slot 1, giving [B,D,A,C]. Because front never passes idx, the element that
        // shifts into idx was already visited, so none is skipped and both groups keep their
        // order.
        for (int idx = 0; idx < items.size(); ++idx) {
            OrderTradeTypes.Item item = items.get(idx);
            if (item.promoted == 1) {
                items.remove(idx);
                items.add(front++, item);
            }
        }
    }

    /**
     * Fills the shared fields through JsonBinder, then the fields only this list uses; missing
     * strings become empty and a missing promoted becomes 0. DiscountProductList also calls it for
     * category ONE items.
     */
    public static OrderTradeTypes parseItem(JSONObject obj, String game, String category) {
        OrderTradeTypes.Item item = new OrderTradeTypes.Item();
        JsonBinder.bind(obj, game, category, item);

        item.equivPrice = JsonUtils.getStringOr(obj, "equiv_price", "");
        item.unit = JsonUtils.getStringOr(obj, "unit_name", "");
        item.unitName2 = JsonUtils.getStringOr(obj, "unit_name2", "");
        item.measureQty = JsonUtils.getStringOr(obj, "measure_qty", "");
        item.extraInfo = JsonUtils.getStringOr(obj, "extra_info", "");
        item.extraLevel = JsonUtils.getStringOr(obj, "extra_level", "");
        item.promoted = JsonUtils.getIntOr(obj, "promoted", 0);

        return item;
    }

	@Override
	protected void clearItems() {
		items.clear();
	}

	@Override
	protected String buildUrl() {
        return String.format("%s/mall/index.php/product/jb_list", ApiConfig.BASE_URL);
	}

	@Override
	protected List<NameValuePair> buildParams() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

        nameValuePairs.add(new BasicNameValuePair("category", product.category));
        nameValuePairs.add(new BasicNameValuePair("game", product.gameName));

        // Seller fields are sent only when a selection exists; without one the request is not
        // narrowed by seller.
        if(this.selection != null) {
            nameValuePairs.add(new BasicNameValuePair("seller_server", this.selection.server));
            nameValuePairs.add(new BasicNameValuePair("seller_zhenying", this.selection.zhenying));
            nameValuePairs.add(new BasicNameValuePair("seller_region", this.selection.region));
        }
		
		if (sortType != null && sortType.length() > 0) {
            nameValuePairs.add(new BasicNameValuePair("sorttype", sortType));
		}
		// All three filter parameters go together and depend only on a non-empty filterKey, so an
		// empty field or order is still sent when a key is set.
		if (filterKey.length() > 0) {
            nameValuePairs.add(new BasicNameValuePair("filter_field", filterField));
            nameValuePairs.add(new BasicNameValuePair("filter_key", filterKey));
            nameValuePairs.add(new BasicNameValuePair("filter_order", filterOrder));
		}
		
		return nameValuePairs;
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
