package com.telralor.game.listing;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.telralor.game.home.catalog.HomeDataManager;
import com.telralor.game.data.home.model.ProductTypes.SaleType;
import com.telralor.game.order.list.MarkupRegion;
import com.telralor.game.listing.OrderTradeTypes.DdOrder.DdItem;
import com.telralor.game.util.AppUtil;

public class SellProduct {
	public static final int KIND_A = 0;
	public static final int KIND_B = 1;
	public static final int KIND_C = 2;
		
	public int category = 0;
	public int categoryType = 0;
	public int tradeType = 0;  	// TradeType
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
	
	private ArrayList<DdItem> ddItems;
	
	// 限时限量
	public boolean limited = false;
	public int limitOrderCount = 0;
	public int limitQty = 0;
	
	// 折扣
	public int discountType = 0;
	public float discountOriginalPrice = 0f;
	
	public ArrayList<MarkupRegion> markupRegions;

	public void addDdItem(DdItem ddItem) {
		if (ddItems == null) {
			ddItems = new ArrayList<DdItem>();
		}

		ddItems.add(ddItem);
	}

	public int getDdItemCount() {
		return ddItems == null ? 0 : ddItems.size();
	}

	public DdItem getDdItem(int idx) {
		return ddItems == null ? null : ddItems.get(idx);
	}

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
	
	public static SellProduct parseSellProduct(JSONObject jsonObject) {
		SellProduct sellProduct = new SellProduct();
		sellProduct.category = com.telralor.game.util.JsonUtil.parseInt(jsonObject, "category");
		sellProduct.categoryType = com.telralor.game.util.JsonUtil.getInt(jsonObject, "category_type", 0);
		sellProduct.tradeType = com.telralor.game.util.JsonUtil.getInt(jsonObject, "trade_type", 0);
		sellProduct.saleType = SaleType.fromCode(com.telralor.game.util.JsonUtil.getInt(jsonObject, "sale_type", SaleType.SaleType_Normal.ordinal()));
		sellProduct.state = com.telralor.game.util.JsonUtil.getInt(jsonObject, "state", 0);
		sellProduct.ddType = com.telralor.game.util.JsonUtil.getInt(jsonObject, "ddtype", 0);
		sellProduct.title = com.telralor.game.util.JsonUtil.getString(jsonObject, "title", "");
		sellProduct.content = com.telralor.game.util.JsonUtil.getString(jsonObject, "content", "");
		sellProduct.promise = com.telralor.game.util.JsonUtil.getString(jsonObject, "promise", "");
		sellProduct.require = com.telralor.game.util.JsonUtil.getString(jsonObject, "require", "");
		
		sellProduct.unitPrice = com.telralor.game.util.NumberUtil.parseFloat(com.telralor.game.util.JsonUtil.getString(jsonObject, "unit_price", ""));
		sellProduct.unitQty = com.telralor.game.util.NumberUtil.parseFloat(com.telralor.game.util.JsonUtil.getString(jsonObject, "unit_qty", ""));
		sellProduct.minQty = com.telralor.game.util.JsonUtil.getInt(jsonObject, "minqty", 0);
		
		sellProduct.stock = com.telralor.game.util.NumberUtil.parseFloat(com.telralor.game.util.JsonUtil.getString(jsonObject, "stock", ""));
		sellProduct.saleQty = com.telralor.game.util.JsonUtil.getInt(jsonObject, "sale_qty", 0);
		sellProduct.extraS = com.telralor.game.util.JsonUtil.getString(jsonObject, "", "");
		sellProduct.unitName = com.telralor.game.util.JsonUtil.getString(jsonObject, "unit_name", "");
		sellProduct.unitName2 = com.telralor.game.util.JsonUtil.getString(jsonObject, "unit_name2", "");
		sellProduct.equivPrice = com.telralor.game.util.JsonUtil.getString(jsonObject, "equiv_price", "");
		sellProduct.measureQty = com.telralor.game.util.JsonUtil.getString(jsonObject, "measure_qty", "0");
		sellProduct.finishUnitName = com.telralor.game.util.JsonUtil.getString(jsonObject, "finish_unit_name", "");
		if(sellProduct.finishUnitName.length() == 0){
			sellProduct.finishUnitName = "";
		}
		sellProduct.finishMeasureQty = com.telralor.game.util.JsonUtil.getString(jsonObject, "finish_measure_qty", "1");
		if(sellProduct.finishMeasureQty.length() ==0){
			sellProduct.finishMeasureQty = "";
		}
		sellProduct.finish = com.telralor.game.util.JsonUtil.getInt(jsonObject, "finish", 0);
		sellProduct.extraB = com.telralor.game.util.JsonUtil.getString(jsonObject, "", "");
		
		sellProduct.zbLevel = com.telralor.game.util.JsonUtil.getString(jsonObject, "zblevel", "");
		sellProduct.zbLimit = com.telralor.game.util.JsonUtil.getString(jsonObject, "zblimit", "");
		sellProduct.zbPlace = com.telralor.game.util.JsonUtil.getString(jsonObject, "zbplace", "");
		sellProduct.needRoleLevel = com.telralor.game.util.JsonUtil.getString(jsonObject, "needrolelevel", "");
		sellProduct.extraA = com.telralor.game.util.JsonUtil.getString(jsonObject, "", "");
		
		sellProduct.sellerZhenying = com.telralor.game.util.JsonUtil.getString(jsonObject, "seller_zhenying", "");
		sellProduct.sellerServer = com.telralor.game.util.JsonUtil.getString(jsonObject, "seller_server", "");
		sellProduct.sellerRegion = com.telralor.game.util.JsonUtil.getString(jsonObject, "seller_region", "");
		sellProduct.game = com.telralor.game.util.JsonUtil.getString(jsonObject, "game", "");
        sellProduct.gameName = HomeDataManager.getInstance().getGameName(sellProduct.game);

		sellProduct.taocanId = com.telralor.game.util.JsonUtil.getString(jsonObject, "taocan_id");
		sellProduct.taocanTitle = com.telralor.game.util.JsonUtil.getString(jsonObject, "taocan_title");
		sellProduct.depositNoStock = com.telralor.game.util.JsonUtil.getInt(jsonObject, "deposit_nostock", 0);
		sellProduct.depositComplete = com.telralor.game.util.JsonUtil.getInt(jsonObject, "deposit_complete", 0);
		
		sellProduct.createDate = com.telralor.game.util.JsonUtil.getString(jsonObject, "createdate", "");
		sellProduct.saleStartTime = com.telralor.game.util.JsonUtil.getString(jsonObject, "sale_starttime", "08:00");
		if(sellProduct.saleStartTime.length() == 8) {
			sellProduct.saleStartTime = sellProduct.saleStartTime.substring(0, 5);
		}
		sellProduct.saleEndTime = com.telralor.game.util.JsonUtil.getString(jsonObject, "sale_endtime", "21:59");
		if(sellProduct.saleEndTime.length() == 8) {
			sellProduct.saleEndTime = sellProduct.saleEndTime.substring(0, 5);
		}
		
		sellProduct.limited = com.telralor.game.util.JsonUtil.getInt(jsonObject, "islimit", 0) == 0 ? false : true;
		sellProduct.limitOrderCount = com.telralor.game.util.JsonUtil.getInt(jsonObject, "limit_order_count", 0);
		sellProduct.limitQty = com.telralor.game.util.JsonUtil.getInt(jsonObject, "limit_qty", 0);
		sellProduct.discountType = com.telralor.game.util.JsonUtil.getInt(jsonObject, "discount_type", 0);
		sellProduct.discountOriginalPrice = com.telralor.game.util.NumberUtil.parseFloat(com.telralor.game.util.JsonUtil.getString(jsonObject, "discount_original_price"));
		
		parseDdItems(sellProduct, jsonObject);
		parseMarkupRegions(sellProduct, jsonObject);
		return sellProduct;
	}

	private static void parseDdItems(SellProduct sellProduct, JSONObject jsonObject) {
		try {
			Object ddItems = jsonObject.opt("dditems");
			if (ddItems != null) {
				JSONArray array = (JSONArray) ddItems;
				for (int i = 0; i < array.length(); ++i) {
					JSONObject item = (JSONObject) array.get(i);

					DdItem ddItem = new DdItem();
					ddItem.pid = com.telralor.game.util.JsonUtil.getString(item, "pid", "");
					ddItem.pidTitle = com.telralor.game.util.JsonUtil.getString(item, "pid_title", "");
					ddItem.price = com.telralor.game.util.JsonUtil.getString(item, "price", "");
					ddItem.finish = com.telralor.game.util.JsonUtil.getString(item, "finish", "");
					ddItem.multiQty = com.telralor.game.util.JsonUtil.getString(item, "is_multi_qty", "").equals("1");
					ddItem.minQty = com.telralor.game.util.JsonUtil.getString(item, "minqty", "");
					ddItem.maxQty = com.telralor.game.util.JsonUtil.getString(item, "maxqty", "");
					ddItem.probability = com.telralor.game.util.JsonUtil.getString(item, "isprobability", "").equals("1");
					if (ddItem.probability) {
						ddItem.glSuccessPrice = com.telralor.game.util.JsonUtil.getString(item, "gl_success_price", "0");
						ddItem.glFailPrice = com.telralor.game.util.JsonUtil.getString(item, "gl_fail_price", "0");
					}
					ddItem.unitName = com.telralor.game.util.JsonUtil.getString(item, "unit_name", "");		
		
					ddItem.setFinishUnitName( com.telralor.game.util.JsonUtil.getString(item, "finish_unit_name", ""));
					ddItem.setFinishMeasureQty( com.telralor.game.util.JsonUtil.getString(item, "finish_measure_qty", "1"));
					sellProduct.addDdItem(ddItem);
				}
			}
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
	}
	
	private static void parseMarkupRegions(SellProduct sellProduct, JSONObject jsonObject) {
		try {
			Object items = jsonObject.opt("markup_region_items");
			if (items != null) {
				JSONArray array = (JSONArray) items;
				for (int i = 0; i < array.length(); ++i) {
					JSONObject item = (JSONObject) array.get(i);

					MarkupRegion itemRegion = new MarkupRegion();
					itemRegion.region = com.telralor.game.util.JsonUtil.getString(item, "region");
					itemRegion.server = com.telralor.game.util.JsonUtil.getString(item, "server");
					itemRegion.ratio = com.telralor.game.util.JsonUtil.getNumber(item, "markup");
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
	
	public String getUnitText() {
		return AppUtil.formatUnitValue(finish,  finishUnitName,  finishMeasureQty);
	}
}
