/*
 * Loads matching custom-order listings with an uncached POST built from the product, the selected
 * seller location and a pids string, turning each items entry into a MatchItem with its dditems
 * sub-items. fetchDetail later POSTs one item's tradeNo to the detail endpoint, and parseDetail
 * updates that same MatchItem in place, replacing its sub-items and setting status to 1. The
 * detail callback gets this list as its tag and an empty message whatever the outcome.
 */
package com.telralor.game.order.list;

import com.telralor.game.core.HttpRequest;
import com.telralor.game.data.ResponseListener;
import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.listing.BaseListRequest;
import com.telralor.game.listing.DataLoadListener;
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

public class ProductMatchList extends BaseListRequest {

	private ArrayList<OrderTradeTypes.MatchItem> details = new ArrayList<OrderTradeTypes.MatchItem>();
	/**
	 * Starts empty and is sent as seller_uuid only after setSellerUuid stores a non-empty value;
	 * it must not be set to null because buildParams reads its length.
	 */
	private String sellerUuid = "";
	private String sortType;
	
	/**
	 * Sent with both the list request and every detail request.
	 */
	private String pids;
	
	private DataLoadListener loadListener;
	
	public ProductMatchList(String sortType, String pids) {
		this.sortType = sortType;
		this.pids = pids;
	}

	public void setSellerUuid(String sellerUuid) {
		this.sellerUuid = sellerUuid;
	}
	
	public ArrayList<OrderTradeTypes.MatchItem> getDetails() {
		return details;
	}


	@Override
	public int getCount() {
		return details.size();
	}
	
	@Override
	public Object getItem(int position) {
		return details.get(position);
	}

	
	@Override
	protected void clearItems() {
		details.clear();
	}
	
	@Override
	protected String buildUrl() {
		return String.format("%s/mall/index.php/custom/get_match_list", ApiConfig.BASE_URL);
	}

	@Override
	protected List<NameValuePair> buildParams() {
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();

		paramList.add(new BasicNameValuePair("category", product.category));
		// selection.gameTag is read before the null check on selection below, so selection must
		// already be set when this runs.
		paramList.add(new BasicNameValuePair("game", selection.gameTag));
		paramList.add(new BasicNameValuePair("pids", this.pids));
		
		if (this.sortType != null && this.sortType.length() > 0) {
			paramList.add(new BasicNameValuePair("sorttype", this.sortType));	
		}
		
		if (selection != null) {
			paramList.add(new BasicNameValuePair("seller_region", selection.region));
			paramList.add(new BasicNameValuePair("seller_server", selection.server));
			paramList.add(new BasicNameValuePair("seller_zhenying", selection.zhenying));
		}

		if (this.sellerUuid.length() > 0)
			paramList.add(new BasicNameValuePair("seller_uuid", this.sellerUuid));
		
		return paramList;
	}

	@Override
	protected int getRequestType() {
		return HttpRequest.METHOD_POST;
	}
	
	@Override
	protected boolean isCacheable() {
		return false;
	}
	
	public static interface DetailCallback {
		public boolean isActive();
		public void onDetail(Object tag, boolean ok, String msg);
	}
	/*
	 * 拉取比赛详细信息。
	 */
	public void fetchDetail(final OrderTradeTypes.MatchItem item, final DetailCallback callback) {
		String url = String.format("%s/mall/index.php/custom/get_match_detail", ApiConfig.BASE_URL);
		
        HttpRequest req = new HttpRequest(url, false, HttpRequest.METHOD_POST);
        req.addParam("dbno", item.tradeNo);
        req.addParam("pids", this.pids);
		
		if (selection != null) {
			req.addParam("seller_server", selection.server);
		}
		
		req.setListener(new ResponseListener() {
			@Override
			public boolean isActive() {
				return callback.isActive();
			}

			@Override
			public void onResponse(Object sender, String ret, boolean ok) {
				// A transport failure reports false without parsing, leaving the item unchanged.
				if (!ok) {
					callback.onDetail(ProductMatchList.this, false, "");
				} else {
					ok = parseDetail(item, ret);
					callback.onDetail(ProductMatchList.this, ok, "");
				}
			}
			
		});
		req.send();
	}
	
	/*
	 * 解析数据细节信息
	 */
	private boolean parseDetail(OrderTradeTypes.MatchItem item, String ret) {
		try
		{
			JSONObject jobj = new JSONObject(ret);
			if (!AppUtils.isStatusOk(jobj, ret))
			{
				return false;
			}
			
			// title, order_success and order_cancel each keep the item's current value when their
			// key is absent.
			item.title = JsonUtils.getStringOr(jobj, "title", item.title);
			item.orderSuccess = JsonUtils.getStringOr(jobj, "order_success", item.orderSuccess);
			item.orderCancel = JsonUtils.getStringOr(jobj, "order_cancel", item.orderCancel);
			// The flag is true for any non-zero have_markup_region.
			item.haveMarkupRegion = JsonUtils.getInt(jobj, "have_markup_region") != 0;
			
			if (item.haveMarkupRegion) {
				// An empty server or region on the item is filled from the current selection, e.g.
				// an item with server "" takes selection.server, so selection must be set whenever
				// the flag is on.
				if (item.server.length() == 0) {
					item.server = selection.server;
				}
				if (item.region.length() == 0) {
					item.region = selection.region;
				}
			}
			
			// Sub-items are cleared and rebuilt from the detail response's dditems, and status
			// becomes 1 only after that.
			parseSubItems(item, jobj);
			item.status = 1;
			
            return true;
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}		
		return false;
	}

	
	/**
	 * Only a failing status returns false; a JSONException, including a missing items array, is
	 * printed and returns true with whatever was appended before it.
	 */
	@Override
	public boolean parseResponse(String ret) {
		try {
			JSONObject etter = new JSONObject(ret);
			if (!AppUtils.isStatusOk(etter, ret))
			{
				return false;
			}

			JSONArray itemAry = etter.getJSONArray("items");
			for (int i = 0; i < itemAry.length(); i++) {
				JSONObject item = (JSONObject) itemAry.get(i);
				OrderTradeTypes info = ProductMatchList.toItem(item, product.gameName, product.category);
				if (info != null) {
					details.add((OrderTradeTypes.MatchItem) info);
				}

			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return true;
	}
	

	/**
	 * Missing finish unit and quantity get the same defaults as the setters, match_count falls
	 * back to 0, and sub-items come from this entry's dditems, so this never returns null.
	 */
	static public OrderTradeTypes toItem(JSONObject item, String game, String category)
	{
		OrderTradeTypes.MatchItem detail = new OrderTradeTypes.MatchItem();

		JsonBinder.bind(item, game, category, detail);
		detail.content = JsonUtils.getStringOr(item, "content", "");
		detail.require = JsonUtils.getStringOr(item, "require", ""); 			// require
		detail.promise = JsonUtils.getStringOr(item, "promise", ""); 			// promise
		detail.taocanId = JsonUtils.getStringOr(item, "taocan_id", ""); 			// 套餐ID
		detail.taocanTitle =  JsonUtils.getStringOr(item, "taocan_title", "");		//套餐名称

		detail.finish = JsonUtils.getStringOr(item, "finish", "");				// 完成值
		detail.setFinishUnitName(JsonUtils.getStringOr(item, "finish_unit_name", "小时"));	// 完成单位
		detail.setFinishMeasureQty(JsonUtils.getStringOr(item, "finish_measure_qty", "1"));	// 完成计量数量
		detail.matchCount = JsonUtils.getIntOr(item, "match_count", 0); 	// 匹配数量
		
		parseSubItems(detail, item);
		
		return detail;
	}
	
	
	/*
	 * 解析JSON对象中的dditems数组
	 */
	private static void parseSubItems(OrderTradeTypes.MatchItem detail, JSONObject item) {
		// Clearing first means a second call on the same item replaces its sub-items instead of
		// adding to them; a JSONException midway leaves only the entries read so far.
		detail.clearSubItems();
		
		try {
			JSONArray itemAry = (JSONArray) item.opt("dditems");
			if (itemAry != null) {
				for (int i=0; i<itemAry.length(); i++) {
					JSONObject subItem = (JSONObject) itemAry.get(i);
				
					OrderTradeTypes.DdOrder.DdItem savedItem = new OrderTradeTypes.DdOrder.DdItem();
					savedItem.pid = JsonUtils.getStringOr(subItem, "pid", "");
					savedItem.pidTitle = JsonUtils.getStringOr(subItem, "pid_title", "");
					savedItem.price = JsonUtils.getStringOr(subItem, "price", "");
					savedItem.finish = JsonUtils.getStringOr(subItem, "finish", "");
					savedItem.glSuccessPrice = JsonUtils.getStringOr(subItem, "gl_success_price", "");
					savedItem.glFailPrice = JsonUtils.getStringOr(subItem, "gl_fail_price", "");
					savedItem.multiQty = JsonUtils.getStringOr(subItem, "is_multi_qty", "0").equals("1");
					savedItem.probability = JsonUtils.getStringOr(subItem, "isprobability", "0").equals("1");
					// unit_name, minqty and maxqty are read with getString and no explicit
					// fallback, unlike the other sub-item fields.
					savedItem.unitName = JsonUtils.getString(subItem, "unit_name");
					savedItem.setFinishUnitName(JsonUtils.getStringOr(subItem, "finish_unit_name", "小时"));
					savedItem.setFinishMeasureQty(JsonUtils.getStringOr(subItem, "finish_measure_qty", "1"));
					savedItem.minQty = JsonUtils.getString(subItem, "minqty");
					savedItem.maxQty = JsonUtils.getString(subItem, "maxqty");
					
					detail.addSubItem(savedItem);
				} // end for
			} 
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
