/*
 * Loads the gold and item listing for one game category through an uncached GET, building query
 * parameters from the product and the current selection, and turns each response entry into a
 * GoodsItem. buildParams adds the fixed fields first and then calls addParams, the hook subclasses
 * override to change the trailing parameters. A missing status, a status other than 1, a missing
 * items array or any JSON error all make parseResponse return false.
 */
package com.telralor.game.order.list;

import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.home.catalog.HomeDataManager;
import com.telralor.game.home.catalog.ShopConfig;
import com.telralor.game.listing.BaseListRequest;
import com.telralor.game.listing.JsonBinder;
import com.telralor.game.listing.OrderTradeTypes;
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
 * 管理金币和物品的列表
 */
public class ItemList extends BaseListRequest {
	/*
	 * 列表数据
	 */
	private ArrayList<OrderTradeTypes.GoodsItem> items = new ArrayList<OrderTradeTypes.GoodsItem>();
	
	/*
	 * 已有过滤信息
	 */
	private String filter = "";
	
	/*
	 * 发起请求时需要记录当前排序规则
	 */
	private String sortType;
	
	public ItemList(String sortType) {
		this.sortType = sortType;
	}
	
	/**
	 * The filter must not be null, because buildParams reads its length.
	 */
	public void setFilter(String filter) {
		this.filter = filter;
	}

	public ArrayList<OrderTradeTypes.GoodsItem> getItems() {
		return items;
	}

	
	@Override
	public int getCount() {
		return items.size();
	}
	

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	protected void clearItems() {
		items.clear();
	}

	@Override
	public boolean parseResponse(String ret) {
		try
		{
			JSONObject jobj = new JSONObject(ret);
			// getInt throws when "status" is missing, which is caught below and reported as
			// failure; any status other than 1 returns false.
			int status = jobj.getInt("status");
			if (status != 1)
			{
				return false;
			}
			
			// A missing items array is a failure here, and entries already appended before a
			// JSONException stay in the list even though false is returned.
			Object itemAryObj = jobj.opt("items");
			
			if (itemAryObj == null) {
				return false;
			}
			
			JSONArray itemAry = (JSONArray)itemAryObj;
			for (int i=0; i<itemAry.length(); i++)
			{
				JSONObject item = (JSONObject) itemAry.get(i);
				
				OrderTradeTypes info = ItemList.toItem(item, product.gameName, product.category);
				
				if (info != null)
				{
					items.add((OrderTradeTypes.GoodsItem) info);
				}
			}
			
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			return false;
		}		
		return true;
	}
	
	/**
	 * After JsonBinder binds the shared fields, each of the eight extra fields falls back to an
	 * empty string when its key is absent, so this never returns null.
	 */
	static public OrderTradeTypes toItem(JSONObject item, String game, String category)
	{
		OrderTradeTypes.GoodsItem generalItem = new OrderTradeTypes.GoodsItem();
		
		JsonBinder.bind(item, game, category, generalItem);

		generalItem.zbType = JsonUtils.getStringOr(item, "zbtype", "");
		generalItem.level = JsonUtils.getStringOr(item, "zblevel", "");
		generalItem.zbLimit = JsonUtils.getStringOr(item, "zblimit", "");
		generalItem.zbPlace = JsonUtils.getStringOr(item, "zbplace", "");
		generalItem.needRoleLevel = JsonUtils.getStringOr(item, "needrolelevel", "");
		generalItem.unit = JsonUtils.getStringOr(item, "unit_name", "");
		generalItem.zhiye = JsonUtils.getStringOr(item, "zhiye", "");
		generalItem.sellerZhenying = JsonUtils.getStringOr(item, "seller_zhenying", "");
		
		return generalItem;
	}
	
	@Override
	protected String buildUrl() {
		return String.format("%s/mall/index.php/product/jb_wp_list", ApiConfig.BASE_URL);
	}

	@Override
	protected List<NameValuePair> buildParams() {
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();

		paramList.add(new BasicNameValuePair("category", product.category));
		// game comes from selection.gameTag, while the ShopConfig lookup below uses
		// product.gameName.
		paramList.add(new BasicNameValuePair("game", selection.gameTag));
		
		// The item filter is sent only when the category type is 1 and the filter is non-empty,
		// e.g. type 2 with filter "x" sends no item parameter.
		if (product.getCategoryType().category == 1
				&& this.filter.length() > 0) {
			paramList.add(new BasicNameValuePair("item", this.filter));
		}
		
		// seller_zhenying is sent only when the game's ShopConfig exists and hasZhenying is true;
		// seller_server is always sent.
		ShopConfig shopConfig = HomeDataManager.getInstance().findGame(product.gameName);
		if (shopConfig != null && shopConfig.hasZhenying()) {
			paramList.add(new BasicNameValuePair("seller_zhenying", selection.zhenying));
		}
		paramList.add(new BasicNameValuePair("seller_server", selection.server));
		
		if (this.sortType != null && this.sortType.length() > 0) {
			paramList.add(new BasicNameValuePair("sorttype", this.sortType));	
		}
		
		// addParams runs last, so anything a subclass adds comes after sorttype.
		addParams(paramList);
		return paramList;
	}
	
	/*
	 * 添加其他参数，方便子类继承实现。
	 */
	protected void addParams(List<NameValuePair> paramList) {
		// Each extra parameter is added only when its product param is exactly "1".
		String itemTypeFlag = product.getParam("showZBType", "");
		String zhiyeFlag = product.getParam("showZhiYe", "");
		if (itemTypeFlag.equals("1"))
		{
			paramList.add(new BasicNameValuePair("zbtype", selection.zbType));
		}
		
		if (zhiyeFlag.equals("1"))
		{
			paramList.add(new BasicNameValuePair("zhiye", selection.zhiye));
		}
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
