/*
 * Requests one seller's product list with a cacheable GET and keeps each returned item as an
 * OrderTradeTypes entry. buildParams sends the seller uuid and the game, and may add
 * seller_zhenying and seller_server depending on useSeller and the inherited selection.
 * parseResponse converts each JSON item with createItem, then fills blank seller fields from the
 * configured SellerInfo.
 */
package com.telralor.game.listing;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.telralor.game.itemlist.ItemListTask;
import com.telralor.game.cdkey.CdkeyList;
import com.telralor.game.home.catalog.CategoryType;
import com.telralor.game.home.catalog.ProductItem.SaleType;
import com.telralor.game.order.list.ItemList;
import com.telralor.game.order.list.ItemListRequest;
import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.data.shop.SellerInfo;
import com.telralor.game.util.AppUtils;
import com.telralor.game.util.JsonUtils;
import com.telralor.game.core.HttpRequest;

public class SellerProductList extends BaseListRequest {
	private ArrayList<OrderTradeTypes> items = new ArrayList<OrderTradeTypes>();	
	private String game = "";
	private boolean useSeller = true;
	/**
	 * Must be set before buildParams or parseResponse, because both read its fields.
	 */
	SellerInfo seller;
	
	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}
	
	public void setGame(String game) {
		this.game = game;
	}

	public void setSeller(SellerInfo seller) {
		this.seller = seller;
	}
	
	public void setUseSeller(boolean useSeller) {
		this.useSeller = useSeller;
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	public OrderTradeTypes getItemAt(int index) {
		return items.get(index);
	}

	@Override
	public void clearItems() {
		items.clear();
	}
	
	@Override
	public int getRequestType() {
		return HttpRequest.METHOD_GET;
	}
	
	 @Override
	 public boolean isCacheable() {
		 return true;
	 }

	@Override
	public boolean parseResponse(String strResult) {
		// Stays true unless the JSON fails to parse, and a failed status check returns false
		// directly. Items are appended to what the list already holds, so a fresh load relies on
		// clearItems, and items parsed before an exception remain.
		boolean gotData = true;
		
		try {
			JSONObject jsonObject = new JSONObject(strResult);
			
			if (!AppUtils.isStatusOk(jsonObject, strResult)) {
				return false;
			}
				
			JSONArray itemsArray = jsonObject.getJSONArray("items");
				
			for (int i = 0; i < itemsArray.length(); ++i) {
				JSONObject item = (JSONObject)itemsArray.get(i);
				// Each item passes its own game and category to the parser chosen for it, and a
				// null result is skipped rather than added.
				OrderTradeTypes orderTypes = createItem(item, JsonUtils.getString(item, "game"), JsonUtils.getString(item, "category"));
				if (orderTypes != null) {
					applySellerDefaults(orderTypes);
					items.add(orderTypes);
				}
			}
		} 
		catch (JSONException ex) {
			ex.printStackTrace();
			gotData = false;
		}
		
		return gotData;	
	}
	
	// Fills empty seller fields of an item from the current seller
	private void applySellerDefaults(OrderTradeTypes tradeTypes) {
		if(tradeTypes.sellerZhenying.length() == 0){
			tradeTypes.sellerZhenying = seller.zhenying;
		}
		if(tradeTypes.sellerUuid.length() == 0){
			tradeTypes.sellerUuid = seller.uuid;
		}
		if(tradeTypes.sellerServer.length() == 0){
			tradeTypes.sellerServer = seller.server;
		}
		if(tradeTypes.sellerRegion.length() == 0){
			tradeTypes.sellerRegion = seller.region;
		}
		if(tradeTypes.sellerName.length() == 0){
			tradeTypes.sellerName = seller.name;
		}
	}
	
	/**
	 * The sale type is checked first, so a DD sale always goes to ItemListRequest, whatever its
	 * category. Otherwise category ONE uses ItemListTask, SEVEN uses CdkeyList, and every other
	 * category uses ItemList.
	 */
	public static OrderTradeTypes createItem(JSONObject jsonObject, String game, String category){
		OrderTradeTypes item = null;
		SaleType saleType = SaleType.fromCode(JsonUtils.getIntOr(jsonObject, "sale_type", SaleType.SaleType_Normal.ordinal()));
		CategoryType type = CategoryType.fromRawType(JsonUtils.getIntOr(jsonObject, "category_type", 0));
		
		if (saleType == SaleType.SaleType_DD) {
			item = ItemListRequest.parseItem(jsonObject, game, category);
		}
		else if(type.category == CategoryType.ONE){
			item = ItemListTask.parseItem(jsonObject, game, category);
		}
		else if(type.category == CategoryType.SEVEN){
			item = CdkeyList.toItem(jsonObject, game, category);
		}
		else{
			item = ItemList.toItem(jsonObject, game, category);
		}
		
		return item;	
	}

	@Override
	public String buildUrl() {
		return String.format("%s/mall/index.php/product/list_seller_product", ApiConfig.BASE_URL);
	}
	
	@Override
	public List<NameValuePair> buildParams() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		
		nameValuePairs.add(new BasicNameValuePair("seller_uuid", seller.uuid));
		nameValuePairs.add(new BasicNameValuePair("game", game));
		// With useSeller on, both filters come from selection and are left out when it is null.
		// With it off, an empty seller_zhenying is sent and no server.
		if (useSeller) {
			if (selection != null) {
				nameValuePairs.add(new BasicNameValuePair("seller_zhenying", selection.zhenying));
				nameValuePairs.add(new BasicNameValuePair("seller_server", selection.server));		
			}
		} else {
			nameValuePairs.add(new BasicNameValuePair("seller_zhenying", ""));
		}
	
		addParams(nameValuePairs);
		return nameValuePairs;
	}
	
	/**
	 * Empty hook called last in buildParams, so an override appends after the seller and game
	 * parameters.
	 */
	protected void addParams(List<NameValuePair> params){
		
	}
}
