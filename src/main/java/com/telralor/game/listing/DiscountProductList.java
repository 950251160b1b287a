/*
 * Fetches discounted products for one game and builds each one as the item type its sale and
 * category types call for. parseProduct sends SaleType_DD items to ItemListRequest, category ONE
 * to ItemListTask, category SEVEN to CdkeyList and every other category to ItemList, so the list
 * holds mixed OrderTradeTypes. buildParams reads the game, discount type and seller flag, so set
 * them before the request is built.
 */
package com.telralor.game.listing;

import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.home.catalog.CategoryType;
import com.telralor.game.home.catalog.ProductItem.SaleType;
import com.telralor.game.cdkey.CdkeyList;
import com.telralor.game.itemlist.ItemListTask;
import com.telralor.game.order.list.ItemList;
import com.telralor.game.order.list.ItemListRequest;
import com.telralor.game.data.shop.SellerInfo;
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

/**
 * Fetch the list of discounted products
 */
public class DiscountProductList extends BaseListRequest {

	/**
	 * Holds items of mixed types; getItem and getProductAt return the same element.
	 */
	private ArrayList<OrderTradeTypes> products = new ArrayList<OrderTradeTypes>();
	private String game = "";
	/**
	 * Sent as its decimal string; 0 unless setDiscountType is called.
	 */
	private int discountType = 0;
	/**
	 * When false, buildParams sends an empty seller_zhenying and ignores any selection.
	 */
	private boolean useSeller = false;
	SellerInfo provider;

	@Override
	public Object getItem(int index) {
		return getProductAt(index);
	}

	public void setGame(String game) {
		this.game = game;
	}

	public void setDiscountType(int discountType) {
		this.discountType = discountType;
	}
	
	public void setUseSeller(boolean use) {
		this.useSeller = use;
	}

	@Override
	public int getCount() {
		return products.size();
	}

	public OrderTradeTypes getProductAt(int index) {
		return products.get(index);
	}

	@Override
	public void clearItems() {
		products.clear();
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

				// Unlike ItemListTask, each element is parsed with its own game and category, so
				// one response can mix categories.
				String aGame = JsonUtils.getString(obj, "game"); 
				String aCategory = JsonUtils.getString(obj, "category");
				OrderTradeTypes one = parseProduct(obj, aGame, aCategory);
				if (one != null) {
					products.add(one);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	public static OrderTradeTypes parseProduct(JSONObject obj, String game, String category) {
		// A missing sale_type falls back to the normal type's ordinal, and a missing category_type
		// to raw type 0.
		SaleType sellType = SaleType.fromCode(JsonUtils.getIntOr(obj, "sale_type", SaleType.SaleType_Normal.ordinal()));
		CategoryType categoryType = CategoryType.fromRawType(JsonUtils.getIntOr(obj, "category_type", 0));
		// The sale type is checked before the category, so a SaleType_DD item goes to
		// ItemListRequest whatever its category type.
		if (sellType == SaleType.SaleType_DD)
			return ItemListRequest.parseItem(obj, game, category);
		// Example: a normal-sale item whose category_type maps to ONE becomes an ItemListTask
		// item, one that maps to SEVEN a CdkeyList item, and any other an ItemList item.
		return categoryType.category == CategoryType.ONE ? ItemListTask.parseItem(obj, game, category) : 
			categoryType.category == CategoryType.SEVEN ? CdkeyList.toItem(obj, game, category) : ItemList.toItem(obj, game, category);
	}

	@Override
	public String buildUrl() {
        return String.format("%s/mall/index.php/product/list_discount_product2", ApiConfig.BASE_URL);
	}

	@Override
	public List<NameValuePair> buildParams() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("game", game));
		nameValuePairs.add(new BasicNameValuePair("discount_type", discountType + ""));
		// With useSeller true but no selection, no seller parameter is sent at all, unlike the
		// false case, which sends an empty seller_zhenying.
		if (useSeller) {
            if(this.selection != null) {
                nameValuePairs.add(new BasicNameValuePair("seller_zhenying", this.selection.zhenying));
                nameValuePairs.add(new BasicNameValuePair("seller_server", this.selection.server));
                nameValuePairs.add(new BasicNameValuePair("seller_region", this.selection.region));
            }
		} else {
			nameValuePairs.add(new BasicNameValuePair("seller_zhenying", ""));
		}

		return nameValuePairs;
	}

	@Override
	public int getRequestType() {
		return HttpRequest.METHOD_GET;
	}

	@Override
	public boolean isCacheable() {
		return false;
	}

}
