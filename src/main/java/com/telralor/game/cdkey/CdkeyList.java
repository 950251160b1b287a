/*
 * Fetches the card-key product listing for the current product's game and category with an
 * uncached GET, and turns each entry of the response's items array into a CdkeyItem, kept in
 * response order. The overrides give BaseListRequest the URL, query parameters, method and caching
 * choice, while the inherited product field supplies game and category both for the request and
 * for every parsed item. parseResponse only appends, so clearItems is what separates one load from
 * the next.
 */
package com.telralor.game.cdkey;

import com.telralor.game.core.net.ApiConfig;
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

public class CdkeyList extends BaseListRequest {
	
	/**
	 * Filled only by parseResponse, which appends, so items from an earlier load stay until
	 * clearItems runs.
	 */
	private ArrayList<OrderTradeTypes.CdkeyItem> items = new ArrayList<OrderTradeTypes.CdkeyItem>();
	
	private String sortType;
	
	@Override
	public Object getItem(int position) {
		return this.itemAt(position);
	}

	public CdkeyList(String sortType) {
		this.sortType = sortType;
	}


	@Override
	public int getCount() {
		return items.size();
	}
	
	public OrderTradeTypes.CdkeyItem itemAt(int index) {
		return items.get(index);
	}

	/**
	 * Returns false only when the status check fails; a body that is not valid JSON is printed and
	 * still yields true with nothing added.
	 */
	@Override
	public boolean parseResponse(String ret)
	{
		try
		{
			JSONObject jobj = new JSONObject(ret);
			
			if (!AppUtils.isStatusOk(jobj, ret))
			{
				return false;
			}
			
			// getJSONArray throws when "items" is missing; the exception is caught below and
			// parseResponse still returns true with no items added.
			JSONArray itemAry = jobj.getJSONArray("items");
			
			for (int i=0; i<itemAry.length(); i++)
			{
				JSONObject item = (JSONObject) itemAry.get(i);
				
				// product supplies the game and category copied into every item.
				OrderTradeTypes info = CdkeyList.toItem(item, product.gameName, product.category);
				
				if (info != null)
				{
					items.add((OrderTradeTypes.CdkeyItem) info);
				}
			}
			
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}		
		return true;
	}
	
	/**
	 * JsonBinder.bind fills the shared fields from item plus the given game and category, content
	 * falls back to an empty string, and tradeType is fixed at "1" for every card-key item, so
	 * this never returns null.
	 */
	static public OrderTradeTypes toItem(JSONObject item, String game, String category)
	{
		OrderTradeTypes.CdkeyItem cdkeyItem = new OrderTradeTypes.CdkeyItem();

		JsonBinder.bind(item, game, category, cdkeyItem);
		
		cdkeyItem.content = JsonUtils.getStringOr(item, "content", "");
		cdkeyItem.tradeType = "1";
		
		return cdkeyItem;
	}
	
	@Override
	protected void clearItems() {
		items.clear();
	}
	
	@Override
	protected String buildUrl() {
		return String.format("%s/mall/index.php/product/cdkey_list", ApiConfig.BASE_URL);
	}

	@Override
	protected List<NameValuePair> buildParams() {
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();

		paramList.add(new BasicNameValuePair("category", product.category));
		paramList.add(new BasicNameValuePair("game", product.gameName));
		// sorttype is sent only for a non-null, non-empty sort type; otherwise the parameter is
		// left out.
		if (this.sortType != null && this.sortType.length() > 0) {
			paramList.add(new BasicNameValuePair("sorttype", this.sortType));	
		}
		
		return paramList;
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
