/*
 * Loads the product catalog for one game and category from a static JSON path built from both,
 * with no query parameters. parseResponse first appends markup regions, then reads group arrays:
 * items always, plus lm_items or bl_items only when the role found for the game has game tag "wow"
 * and one of the two faction values. Each group with a non-empty title becomes a ProductGroup
 * whose ditems entries become ProductItems, with defaults for missing keys, and a target duanwei
 * is matched to an index in the game's ShopConfig list. Groups live in an ordered list cleared by
 * clearItems; markupRegions is a separate public list.
 */
package com.telralor.game.order.list;

import com.telralor.game.GameApp;
import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.home.catalog.HomeDataManager;
import com.telralor.game.home.catalog.ShopConfig;
import com.telralor.game.listing.BaseListRequest;
import com.telralor.game.listing.DataLoadListener;
import com.telralor.game.logic.user.role.RoleInfo;
import com.telralor.game.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.telralor.game.core.HttpRequest;

public class ProductCatalog extends BaseListRequest {
	
	public static class MarkupRegion {
		public String region;
		public String server;
		public int groupId;
		public float ratio;
	}
	
	/**
	 * Appended in response order, with groups from items first and then those from the enabled
	 * faction array.
	 */
	private ArrayList<ProductGroup> groups = new ArrayList<ProductGroup>();
	
	private DataLoadListener loadListener;
	
	public ArrayList<MarkupRegion> markupRegions = new ArrayList<ProductCatalog.MarkupRegion>();

	@Override
	public int getCount() {
		return groups.size();
	}
	
	@Override
	public Object getItem(int position) {
		return groups.get(position);
	}

	public ProductGroup getGroup(int i) {
		return groups.get(i);
	}
	
	/*
	 * 清空已有分组
	 */
	@Override
	public void clearItems() {
		groups.clear();
	}

	@Override
	public boolean parseResponse(String ret) {
		try
		{
			JSONObject jobj = new JSONObject(ret);

			this.parseMarkupRegions(jobj);
			
			// keys and enableKeys pair by index and only index 0 starts on, e.g. a role whose
			// faction is the first value turns on lm_items, so groups from items are followed by
			// groups from lm_items.
			String[] keys = new String[] {"items", "lm_items", "bl_items"};
			boolean[] enableKeys = new boolean[]{true, false, false};
			
			// 联盟部落
			RoleInfo selectedRole = GameApp.getShopManager(null).findRole(product.gameName, null);

			// Both faction arrays stay off when there is no role, the faction is null or the game
			// tag is anything other than "wow".
			if (selectedRole != null && selectedRole.zhenying != null && selectedRole.gameTag.equals("wow")) {
				if (selectedRole.zhenying.equals("联盟")) {
					enableKeys[1] = true;
				} else if (selectedRole.zhenying.equals("部落")) {
					enableKeys[2] = true;
				}
			}

			for (int i=0; i<keys.length; i++) {
				if (!enableKeys[i]) {
					continue;
				}
				
				// An enabled key that is absent from the response is skipped without error.
				Object itemAryObj = jobj.opt(keys[i]);
				
				if (itemAryObj != null) {
					JSONArray itemAry = (JSONArray)itemAryObj;
					parseGroups(keys[i], itemAry);
				}
			}

			return true;
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}		
		
		// A JSONException is printed and still returns true, keeping whatever markup regions and
		// groups were added before it.
		return true;
	}
	
	/**
	 * Groups with a missing or empty title are skipped; a titled group without ditems throws from
	 * getJSONArray, ending the parse so later groups are not read.
	 */
	private void parseGroups(String key, JSONArray itemAry) throws JSONException {
		for (int i=0 ; i<itemAry.length(); i++) {
			JSONObject item = (JSONObject) itemAry.get(i);
			
			String groupName = JsonUtils.getStringOr(item, "title", "");
			if (groupName.equals("")) {
				continue;
			}
			
			JSONArray itemsAry;
			itemsAry = item.getJSONArray("ditems");
			
			ProductGroup group = new ProductGroup();
			group.title = groupName;
			group.description = JsonUtils.getStringOr(item, "description", "");
			
			for (int j=0, SIZE=itemsAry.length(); j<SIZE; j++) {
				JSONObject subItem = (JSONObject) itemsAry.get(j);
				
				ProductItem productItem = new ProductItem();
				productItem.name = JsonUtils.getStringOr(subItem, "name", "");
				productItem.id = JsonUtils.getStringOr(subItem, "id", "");
				productItem.group = JsonUtils.getStringOr(subItem, "group", "");
				productItem.display = JsonUtils.getStringOr(subItem, "display", "");
				productItem.content = JsonUtils.getStringOr(subItem, "content", "");
				productItem.unitName = JsonUtils.getStringOr(subItem, "unit_name", "");
				// Missing finish unit and quantity get the same defaults the setters apply to null
				// or empty input.
				productItem.setFinishUnitName(JsonUtils.getStringOr(subItem, "finish_unit_name", "小时"));
				productItem.setFinishMeasureQty(JsonUtils.getStringOr(subItem, "finish_measure_qty", "1"));
				// lock_finish defaults to "0", so a missing key gives false even though the field
				// starts as true.
				productItem.lockFinish = JsonUtils.getStringOr(subItem, "lock_finish", "0").equals("1");
				productItem.needResultInfo = JsonUtils.getStringOr(subItem, "is_need_result_info", "0").equals("1");
				productItem.finish = JsonUtils.getStringOr(subItem, "finish", "");
				// max_buy_qty falls back to -1 when absent, the same value the field starts with.
				productItem.maxBuyQty = JsonUtils.getIntOr(subItem, "max_buy_qty", -1);
				productItem.isMultiQty = JsonUtils.getIntOr(subItem, "is_multi_qty", 0) == 1;
				
				// 段位配对
				String duanweiStr =  JsonUtils.getStringOr(subItem, "target_duanwei", "");
				if (duanweiStr.length() > 0) {
					// config is used without a null check, so the game must be known to
					// HomeDataManager whenever an item has a target_duanwei; without a duanwei
					// list the index stays 0.
					ShopConfig config = HomeDataManager.getInstance().findGame(product.gameName);

					ShopConfig.DuanweiList duanweis = config.getDuanwei();
					if (duanweis != null)
						productItem.duanweiIndex = duanweis.indexOf(duanweiStr);
				}
				
				 String probability =  JsonUtils.getStringOr(subItem, "isprobability", "");
				 // Only the exact string "1" marks the item as using probability.
				 productItem.isProbability = probability.equals("1");

				group.addItem(productItem);
			}

			groups.add(group);
		}
	}
	
	/**
	 * markupRegions is appended to and never cleared by clearItems, so repeated loads accumulate
	 * entries; ratio is never filled here.
	 */
	void parseMarkupRegions(JSONObject jobj) throws JSONException {
		Object obj = jobj.opt("markup_region");
		if (obj != null) {
			JSONArray itemsAry = (JSONArray)obj;

			for (int j=0, SIZE=itemsAry.length(); j<SIZE; j++ ) {
				JSONObject subItem = (JSONObject) itemsAry.get(j);
				
				MarkupRegion markup = new MarkupRegion();
				markup.region = JsonUtils.getString(subItem, "region");
				markup.server = JsonUtils.getString(subItem, "server");
				markup.groupId = JsonUtils.getInt(subItem, "groupid");
				this.markupRegions.add(markup);
			}
		}
		
	}
	
	/**
	 * Inner class, so a group needs a catalog instance; items enter only through the private
	 * addItem called from parseGroups.
	 */
	public class ProductGroup {
		private String title = "";
		
		public String description = "";
		
		private ArrayList<ProductItem> items = new ArrayList<ProductItem>();
		
		public int count() {
			return items.size();
		}
		
		public ProductItem getItem(int i) {
			return items.get(i);
		}
		
		public String getTitle() {
			return this.title;
		}

		
		private void addItem(ProductItem item) {
			this.items.add(item);
		}
	}
	
	public class ProductItem {

		public String id;
		public String group;
		private String name;
		public String content;
		public String display;		// 显示时的名称		
		public boolean lockFinish = true; 	// 进度锁定
		public boolean needResultInfo = false;
		public String finish = "";
		public int duanweiIndex = 0; 	// 段位
		public boolean isProbability = false;	// 使用概率
		public boolean isMultiQty = false;	// 是否可多数量购买
		public int maxBuyQty = -1;			// 最大购买数量
		public String unitName = "";
		
		public String finishUnitName = "";	// 委托状态完成单位
		public String finishMeasureQty = "";	// 委托状态完成值
		
		
		/**
		 * Prefers a non-empty display; otherwise returns name, which parseGroups sets to an empty
		 * string when missing but which starts as null.
		 */
		public String getDisplayName() {
			if (display != null && display.length() > 0) {
				return display;
			} else {
				return  name;
			}
		}
		
		/**
		 * Null or empty input falls back to the default unit; any other value is kept as given.
		 */
		public void setFinishUnitName(String unit) {
			if (unit == null || unit.equals("")) {
				finishUnitName = "小时";
			} else {
				finishUnitName = unit;
			}
		}
		
		public void setFinishMeasureQty(String qty) {
			if (qty == null || qty.equals("")) {
				finishMeasureQty = "1";
			} else {
				finishMeasureQty = qty;
			}
		}
	}
	
	@Override
	protected String buildUrl() {
		// For example, game "g" and category "3" give BASE_URL followed by /game/v100/g/3.json.
		return String.format("%s/game/v100/%s/%s.json", ApiConfig.BASE_URL, product.gameName, product.category);
	}

	@Override
	protected List<NameValuePair> buildParams() {
		// null means no parameters; everything the server needs is in the path.
		return null;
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
