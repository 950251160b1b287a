/*
 * Requests a list of service items for the current product and selection and turns the JSON reply
 * into ServiceItem objects. buildUrl and buildParams describe the request: category comes from
 * product, the game tag from selection, and optional filters are added after them. parseResponse
 * only appends to items, so repeated parses accumulate unless clearItems runs between them.
 * getCount and getItem expose the list by index, and replies are never cached.
 */
package com.telralor.game.order.list;

import com.telralor.game.home.catalog.HomeDataManager;
import com.telralor.game.listing.BaseListRequest;
import com.telralor.game.listing.JsonBinder;
import com.telralor.game.listing.OrderTradeTypes;
import com.telralor.game.order.net.ServerConfig;
import com.telralor.game.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.telralor.game.home.catalog.ShopConfig;

public class ItemListRequest extends BaseListRequest 
{
	/**
	 * getItems returns this same list, not a copy, so callers see later additions and clears.
	 */
	private ArrayList<OrderTradeTypes.ServiceItem> items = new ArrayList<OrderTradeTypes.ServiceItem>();
	private String sortType;
	/**
	 * Both default to empty, which buildParams treats as no filter; the setters must not pass
	 * null, because buildParams calls length() on both.
	 */
	private String itemName = "";
	private String taocanId = "";
	
	/**
	 * A null or empty sortType sends no sorttype parameter.
	 */
	public ItemListRequest(String sortType)
	{
		this.sortType = sortType;
	}
		
	public void setItemName(String itemName)
	{
		this.itemName = itemName;
	}
	
	public void setTaocanId(String taocanId)
	{
		this.taocanId = taocanId;
	}
	
	public ArrayList<OrderTradeTypes.ServiceItem> getItems()
	{
		return items;
	}
	
	@Override
	public int getCount()
	{
		return this.items.size();
	}

	@Override
	public Object getItem(int i)
	{
		// Throws IndexOutOfBoundsException when i is outside 0 to getCount() minus 1.
		return this.items.get(i);
	}
	
	/**
	 * Returns false when status is not 1, "items" is missing or the JSON is bad; a JSON error
	 * partway through keeps the items parsed so far.
	 */
	@Override
	public boolean parseResponse(String response)
	{
		try {
			JSONObject jo = new JSONObject(response);
			// getInt throws JSONException when status is missing or not numeric, and the catch
			// below turns that into false.
			if (jo.getInt("status") != 1) {
				return false;
			}
			// opt returns null instead of throwing when the key is absent.
			JSONArray itemArray = (JSONArray)jo.opt("items");
			if (itemArray == null) {
				return false;
			}
	
			for (int i=0;i<itemArray.length();i++) {	
				JSONObject item = (JSONObject)itemArray.get(i);
				// Game tag and item code come from the product, not from the selected role.
				OrderTradeTypes feedItem = parseItem(item, product.gameName, product.category);
				if ( feedItem != null) {
					this.items.add((OrderTradeTypes.ServiceItem)feedItem);
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		
		return true;
	}
	
	/**
	 * JsonBinder.bind fills the shared fields from jo and the two tags; each field set below reads
	 * its key and falls back to a default. For example, a reply without finish_measure_qty gets
	 * "1". Returns a new item on every call.
	 */
	public static OrderTradeTypes parseItem(JSONObject jo, final String gameTag, final String itemcode)
	{
		OrderTradeTypes.ServiceItem item = new OrderTradeTypes.ServiceItem();
		JsonBinder.bind(jo, gameTag, itemcode,item);

		item.finish = JsonUtils.getStringOr(jo, "finish", "");
		item.setFinishUnitName(JsonUtils.getStringOr(jo, "finish_unit_name", "小时"));
		item.setFinishMeasureQty(JsonUtils.getStringOr(jo, "finish_measure_qty", "1"));
		
		item.zbType = JsonUtils.getStringOr(jo, "zbtype", "");
		item.level = JsonUtils.getStringOr(jo, "zblevel", "");
		item.unit = JsonUtils.getStringOr(jo, "unit_name", "");
		item.needRoleLevel = JsonUtils.getStringOr(jo, "needrolelevel", "");
		item.zhiye = JsonUtils.getStringOr(jo, "zhiye", "");
		item.sellerZhenying = JsonUtils.getStringOr(jo, "seller_zhenying", "");
	
		item.content = JsonUtils.getStringOr(jo, "content", "");
		item.require = JsonUtils.getStringOr(jo, "require", "");		
		
		item.taocanId = JsonUtils.getStringOr(jo, "taocan_id", "");
		item.taocanTitle = JsonUtils.getStringOr(jo, "taocan_title", "");
		return item;
	}

	@Override
	protected void clearItems() 
	{
		this.items.clear();
	}

	@Override
	protected String buildUrl() 
	{
		// Reads ServerConfig.baseUrl on each call and appends the fixed path.
		return String.format("%s/mall/index.php/product/dd_list", ServerConfig.baseUrl);
	}

	@Override
	protected List<NameValuePair> buildParams() 
	{
		// Order of parameters: category and game, then item, sorttype and taocan_id when each is
		// non-empty, then filters. For example, with an empty itemName and a sortType set, the
		// list is category, game, sorttype, and then the filters.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
			
		params.add(new BasicNameValuePair("category", product.category));
		params.add(new BasicNameValuePair("game", this.selection.gameTag));
		if (this.itemName.length() > 0) {
			params.add(new BasicNameValuePair("item", this.itemName));
		}
		
		if (this.sortType != null && this.sortType.length() > 0) {
			params.add(new BasicNameValuePair("sorttype", this.sortType));
		}

		if (taocanId.length()>0) 
		{
			params.add(new BasicNameValuePair("taocan_id", taocanId));
		}
		
		addFilterParams(params);
		
		return params;
	}

	/**
	 * Protected so that subclasses can change the filters; buildParams calls it last.
	 */
	protected void addFilterParams(List<NameValuePair> params)
	{
		// Each filter is on only when its product param is exactly "1"; a missing param defaults
		// to "", which leaves it off.
		boolean showZBTypeFilter = product.getParam("showZBType", "").equals("1");
		boolean showZhiyeFilter = product.getParam("showZhiYe", "").equals("1");
		if (showZBTypeFilter) {
			// this.selection is dereferenced here and in buildParams before the null check further
			// down.
			params.add(new BasicNameValuePair("zbtype", this.selection.zbType));
		}
		if (showZhiyeFilter) {
			params.add(new BasicNameValuePair("zhiye", this.selection.zhiye));
		}
		// The faction filter is skipped when findGame has no game for product.gameName.
		ShopConfig game = HomeDataManager.getInstance().findGame(product.gameName);
		if (game != null && game.hasZhenying()) {
			params.add(new BasicNameValuePair("seller_zhenying", this.selection.zhenying));
		}
		if (this.selection != null) {
			params.add(new BasicNameValuePair("seller_region", this.selection.region));
		}
	}
	
	@Override
	protected int getRequestType() 
	{
		return 0;
	}

	@Override
	protected boolean isCacheable() 
	{
		return false;
	}

}
