/*
 * Holds one seller listing read from a server JSON object. fromJson copies the scalar fields key
 * by key, then parseDdItems and parseMarkupRegions fill two lists that are created lazily through
 * addDdItem and addMarkupRegion. Callers read the public fields directly, look up sub-items with
 * findDdItem and findMarkupRegion, and format the delivery result with getUnitText. Prices and
 * quantities arrive as strings and go through NumberUtils.parseFloat, and the sale times are cut
 * to hour and minute.
 */
package com.telralor.game.listing;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.telralor.game.home.catalog.HomeDataManager;
import com.telralor.game.home.catalog.ProductItem.SaleType;
import com.telralor.game.order.list.ProductCatalog.MarkupRegion;
import com.telralor.game.listing.OrderTradeTypes.DdOrder.DdItem;
import com.telralor.game.util.AppUtils;
import com.telralor.game.util.JsonUtils;
import com.telralor.game.util.NumberUtils;

public class SellProduct {
	public static final int KIND_A = 0;
	public static final int KIND_B = 1;
	public static final int KIND_C = 2;
		
	public String dbno = "";
	public int category = 0;
	public String subCategory = "";
	public int markFlag = 0;
	public int subPriceFlag = 0;
	public int categoryType = 0;
	public int tradeType = 0;  	// TradeType
	/**
	 * fromJson replaces this with SaleType.fromCode of sale_type, passing the ordinal of this same
	 * value as the fallback code.
	 */
	public SaleType saleType = SaleType.SaleType_Normal;
	public int state = 0;
	public int ddType = 0;
	public String title = "";
	public String content;
	public String require = "" ;       // 接货要求
	public String promise = "" ; // 发货承诺
	
	public float unitPrice = 0f;
	public float unitQty = 0f;
	public int minQty = 1;
	public float stock = 0f;	
	public int saleQty;	
	public String extraS = "" ;
	public String equivPrice = "";  // 换算成最小单位的价格
		
	public String unitName = "" ;  //卖出物品 的单位
	public String measureQty = "" ;
	public String unitName2 = "" ; //要求物品 的单位
	public String finishUnitName = "";  // 接货结果 单位描述	
	public String finishMeasureQty = "";
	public int finish = 0 ; //接货结果
	public String extraA = "" ;
	public String extraB = "";
	
	public String zbLevel = "";
	public String zbLimit = "";
	public String zbPlace = "" ;
	public String zbType = "";
	public String zhiye = "";
	public String needRoleLevel = "";	
		
	public String sellerZhenying = "" ;
	public String sellerServer = "" ;   // 商品所属服务器
	public String sellerRegion = "" ;
	public String game = "";
	public String gameName = "";
	
	public String taocanId = "";		//　属于哪个套餐
	public String taocanTitle = "";
	public int depositNoStock = 0;
	
	public int depositComplete = 0;
	
	public String createDate = "";
	public String saleStartTime = "08:00";
	public String saleEndTime = "21:59";
	
	/**
	 * Created on the first addDdItem call, so it stays null for a listing without dditems; the
	 * accessors below treat null as an empty list.
	 */
	private ArrayList<DdItem> ddItems;
	
	// 限时限量
	public boolean limited = false;
	public int limitOrderCount = 0;
	public int limitQty = 0;
	
	// 折扣
	public int discountType = 0;
	public float discountOriginalPrice = 0f;
	
	/**
	 * Public and created lazily, so any code that reads it directly must expect null when the JSON
	 * had no markup_region_items.
	 */
	public ArrayList<MarkupRegion> markupRegions;

	/**
	 * Appends in call order with no duplicate check. parseDdItems calls this once per array
	 * element, so the list keeps the server's order.
	 */
	public void addDdItem(DdItem ddItem) {
		if (ddItems == null) {
			ddItems = new ArrayList<DdItem>();
		}

		ddItems.add(ddItem);
	}

	public int getDdItemCount() {
		return ddItems == null ? 0 : ddItems.size();
	}

	/**
	 * Returns null only when nothing was ever added. Once the list exists, an index outside
	 * 0..count-1 throws IndexOutOfBoundsException from ArrayList.get.
	 */
	public DdItem getDdItem(int idx) {
		return ddItems == null ? null : ddItems.get(idx);
	}

	/**
	 * Scans the list in order and returns the first item whose pid equals productId, or null when
	 * none matches or the list is absent. If several items share a pid, only the earliest is ever
	 * found.
	 */
	public DdItem findDdItem(String productId) {
		if (ddItems != null) {
			for (int i = 0; i < ddItems.size(); i++) {
				DdItem ddItem = ddItems.get(i);
				if (ddItem.pid.equals(productId)) {
					return ddItem;
				}
			}
		}

		return null;
	}
	
	public void addMarkupRegion(MarkupRegion markupRegion) {
		if (markupRegions == null) {
			markupRegions = new ArrayList<MarkupRegion>();
		}

		markupRegions.add(markupRegion);
	}

	/**
	 * Compares the argument with each entry's server field, not its region field, using compareTo
	 * equality. The match is exact and case-sensitive, and the first hit wins.
	 */
	public MarkupRegion findMarkupRegion(String region) {
		if (markupRegions != null) {
			for (int i = 0; i < markupRegions.size(); i++) {
				MarkupRegion markupRegion = markupRegions.get(i);
				if ( 0 == markupRegion.server.compareTo(region)) {
					return markupRegion;
				}
			}
		}

		return null;
	}
	
	/**
	 * Builds a new instance from one listing object, reading most keys with an explicit fallback
	 * value. It finishes by parsing the two arrays, and each of those calls catches its own
	 * JSONException, so the listing is still returned.
	 */
	public static SellProduct fromJson(JSONObject jsonObject) {
		SellProduct sellProduct = new SellProduct();
		sellProduct.dbno = JsonUtils.getString(jsonObject, "dbno");
		sellProduct.category = JsonUtils.getInt(jsonObject, "category");
		sellProduct.subCategory = JsonUtils.getString(jsonObject, "sub_category");
		sellProduct.markFlag = JsonUtils.getIntOr(jsonObject, "mark_flag", 0);
		sellProduct.subPriceFlag = JsonUtils.getIntOr(jsonObject, "sub_price_flag", 0);
		sellProduct.categoryType = JsonUtils.getIntOr(jsonObject, "category_type", 0);
		sellProduct.tradeType = JsonUtils.getIntOr(jsonObject, "trade_type", 0);
		sellProduct.saleType = SaleType.fromCode(JsonUtils.getIntOr(jsonObject, "sale_type", SaleType.SaleType_Normal.ordinal()));
		sellProduct.state = JsonUtils.getIntOr(jsonObject, "state", 0);
		sellProduct.ddType = JsonUtils.getIntOr(jsonObject, "ddtype", 0);
		sellProduct.title = JsonUtils.getStringOr(jsonObject, "title", "");
		sellProduct.content = JsonUtils.getStringOr(jsonObject, "content", "");
		sellProduct.promise = JsonUtils.getStringOr(jsonObject, "promise", "");
		sellProduct.require = JsonUtils.getStringOr(jsonObject, "require", "");
		
		sellProduct.unitPrice = NumberUtils.parseFloat(JsonUtils.getStringOr(jsonObject, "unit_price", ""));
		sellProduct.unitQty = NumberUtils.parseFloat(JsonUtils.getStringOr(jsonObject, "unit_qty", ""));
		sellProduct.minQty = JsonUtils.getIntOr(jsonObject, "minqty", 0);
		
		sellProduct.stock = NumberUtils.parseFloat(JsonUtils.getStringOr(jsonObject, "stock", ""));
		sellProduct.saleQty = JsonUtils.getIntOr(jsonObject, "sale_qty", 0);
		sellProduct.extraS = JsonUtils.getStringOr(jsonObject, "", "");
		sellProduct.unitName = JsonUtils.getStringOr(jsonObject, "unit_name", "");
		sellProduct.unitName2 = JsonUtils.getStringOr(jsonObject, "unit_name2", "");
		sellProduct.equivPrice = JsonUtils.getStringOr(jsonObject, "equiv_price", "");
		// measure_qty is given "0" as its fallback, while finish_measure_qty below is given "1",
		// the same fallback the per-item parsing uses.
		sellProduct.measureQty = JsonUtils.getStringOr(jsonObject, "measure_qty", "0");
		sellProduct.finishUnitName = JsonUtils.getStringOr(jsonObject, "finish_unit_name", "");
		if(sellProduct.finishUnitName.length() == 0){
			sellProduct.finishUnitName = "";
		}
		sellProduct.finishMeasureQty = JsonUtils.getStringOr(jsonObject, "finish_measure_qty", "1");
		if(sellProduct.finishMeasureQty.length() ==0){
			sellProduct.finishMeasureQty = "";
		}
		sellProduct.finish = JsonUtils.getIntOr(jsonObject, "finish", 0);
		sellProduct.extraB = JsonUtils.getStringOr(jsonObject, "", "");
		
		sellProduct.zbLevel = JsonUtils.getStringOr(jsonObject, "zblevel", "");
		sellProduct.zbLimit = JsonUtils.getStringOr(jsonObject, "zblimit", "");
		sellProduct.zbPlace = JsonUtils.getStringOr(jsonObject, "zbplace", "");
		sellProduct.zbType = JsonUtils.getString(jsonObject, "zbtype");
		sellProduct.zhiye = JsonUtils.getString(jsonObject, "zhiye");
		sellProduct.needRoleLevel = JsonUtils.getStringOr(jsonObject, "needrolelevel", "");
		sellProduct.extraA = JsonUtils.getStringOr(jsonObject, "", "");
		
		sellProduct.sellerZhenying = JsonUtils.getStringOr(jsonObject, "seller_zhenying", "");
		sellProduct.sellerServer = JsonUtils.getStringOr(jsonObject, "seller_server", "");
		sellProduct.sellerRegion = JsonUtils.getStringOr(jsonObject, "seller_region", "");
		sellProduct.game = JsonUtils.getStringOr(jsonObject, "game", "");
        // The display name comes from the HomeDataManager singleton, keyed by the game code read
        // just above, so this line must come after that assignment.
        sellProduct.gameName = HomeDataManager.getInstance().getGameName(sellProduct.game);

		sellProduct.taocanId = JsonUtils.getString(jsonObject, "taocan_id");
		sellProduct.taocanTitle = JsonUtils.getString(jsonObject, "taocan_title");
		sellProduct.depositNoStock = JsonUtils.getIntOr(jsonObject, "deposit_nostock", 0);
		sellProduct.depositComplete = JsonUtils.getIntOr(jsonObject, "deposit_complete", 0);
		
		sellProduct.createDate = JsonUtils.getStringOr(jsonObject, "createdate", "");
		sellProduct.saleStartTime = JsonUtils.getStringOr(jsonObject, "sale_starttime", "08:00");
		// An eight-character value carries seconds, so 21:59:30 is cut to its first five
		// characters, 21:59. A value of any other length is kept as it is.
		if(sellProduct.saleStartTime.length() == 8) {
			sellProduct.saleStartTime = sellProduct.saleStartTime.substring(0, 5);
		}
		sellProduct.saleEndTime = JsonUtils.getStringOr(jsonObject, "sale_endtime", "21:59");
		if(sellProduct.saleEndTime.length() == 8) {
			sellProduct.saleEndTime = sellProduct.saleEndTime.substring(0, 5);
		}
		
		// Any nonzero islimit counts as limited: 1 and 2 both give true, and only 0 gives false.
		sellProduct.limited = JsonUtils.getIntOr(jsonObject, "islimit", 0) == 0 ? false : true;
		sellProduct.limitOrderCount = JsonUtils.getIntOr(jsonObject, "limit_order_count", 0);
		sellProduct.limitQty = JsonUtils.getIntOr(jsonObject, "limit_qty", 0);
		sellProduct.discountType = JsonUtils.getIntOr(jsonObject, "discount_type", 0);
		sellProduct.discountOriginalPrice = NumberUtils.parseFloat(JsonUtils.getString(jsonObject, "discount_original_price"));
		
		parseDdItems(sellProduct, jsonObject);
		parseMarkupRegions(sellProduct, jsonObject);
		return sellProduct;
	}

	private static void parseDdItems(SellProduct sellProduct, JSONObject jsonObject) {
		try {
			// optJSONArray yields null when the key is missing or is not an array. In that case
			// nothing is added and ddItems stays null.
			Object ddItems = jsonObject.optJSONArray("dditems");
			if (ddItems != null) {
				JSONArray array = (JSONArray) ddItems;
				for (int i = 0; i < array.length(); ++i) {
					JSONObject item = (JSONObject) array.get(i);

					DdItem ddItem = new DdItem();
					ddItem.pid = JsonUtils.getStringOr(item, "pid", "");
					ddItem.pidTitle = JsonUtils.getStringOr(item, "pid_title", "");
					ddItem.price = JsonUtils.getStringOr(item, "price", "");
					ddItem.finish = JsonUtils.getStringOr(item, "finish", "");
					// These flags are true only for the exact string "1"; "0", an empty string and
					// any other value give false.
					ddItem.multiQty = JsonUtils.getStringOr(item, "is_multi_qty", "").equals("1");
					ddItem.minQty = JsonUtils.getStringOr(item, "minqty", "");
					ddItem.maxQty = JsonUtils.getStringOr(item, "maxqty", "");
					ddItem.probability = JsonUtils.getStringOr(item, "isprobability", "").equals("1");
					// The two probability prices are assigned only for probability items, with "0"
					// as the fallback. Other items keep whatever DdItem sets at construction.
					if (ddItem.probability) {
						ddItem.glSuccessPrice = JsonUtils.getStringOr(item, "gl_success_price", "0");
						ddItem.glFailPrice = JsonUtils.getStringOr(item, "gl_fail_price", "0");
					}
					ddItem.unitName = JsonUtils.getStringOr(item, "unit_name", "");		
		
					ddItem.setFinishUnitName( JsonUtils.getStringOr(item, "finish_unit_name", ""));
					ddItem.setFinishMeasureQty( JsonUtils.getStringOr(item, "finish_measure_qty", "1"));
					sellProduct.addDdItem(ddItem);
				}
			}
		} catch (JSONException ex) {
			// A JSONException ends the loop, but items added before it stay on the listing.
			ex.printStackTrace();
		}
	}
	
	private static void parseMarkupRegions(SellProduct sellProduct, JSONObject jsonObject) {
		try {
			// Handles the optional array the same way as parseDdItems. Each element becomes one
			// MarkupRegion, kept in server order, for findMarkupRegion to search by server.
			Object items = jsonObject.optJSONArray("markup_region_items");
			if (items != null) {
				JSONArray array = (JSONArray) items;
				for (int i = 0; i < array.length(); ++i) {
					JSONObject item = (JSONObject) array.get(i);

					MarkupRegion itemRegion = new MarkupRegion();
					itemRegion.region = JsonUtils.getString(item, "region");
					itemRegion.server = JsonUtils.getString(item, "server");
					itemRegion.ratio = JsonUtils.getFloat(item, "markup");
					sellProduct.addMarkupRegion(itemRegion);
				}
			}
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
	}
	
	public int getFinish() {
		return finish;
	}
	
	/**
	 * Formats the listing-level result from finish, finishUnitName and finishMeasureQty through
	 * AppUtils.formatUnitValue.
	 */
	public String getUnitText() {
		return AppUtils.formatUnitValue(finish,  finishUnitName,  finishMeasureQty);
	}
}
