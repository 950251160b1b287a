/*
 * Fetches the listings for the current product's game and category as a GET request driven by
 * BaseListRequest, optionally narrowed to one taocan id. parseResponse turns each entry of items
 * into a SellProduct and appends it. clearItems empties the list, and getCount and getItem read it
 * by position.
 */
package com.telralor.game.e.seller;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.listing.BaseListRequest;
import com.telralor.game.listing.SellProduct;
import com.telralor.game.util.AppUtils;
import com.telralor.game.core.HttpRequest;

/*
 * 本类针对mall/index.php/product/my_list进行请求. 这个服务器页面获取指定类别商品.
 */
public class MyProductList extends BaseListRequest {
	/**
	 * Only parseResponse appends and only clearItems empties, so entries from several responses
	 * accumulate until clearItems runs.
	 */
	ArrayList<SellProduct> items = new ArrayList<SellProduct>();

	public Object getItemAsObject(int position) {
		return getItem(position);
	}

	/**
	 * Empty means taocan_id is left out of the request.
	 */
	private String taocanId = "";

	
	public void setTaocanId(String id) {
		taocanId = id;
	}
	
	/*
	 * 清空当前所有的项目
	 */
	@Override
	protected void clearItems() {
		items.clear();
	}

	/*
	 * 根据json解析参数, jsonResult包含了服务器响应的整个json串
	 */
	@Override
	protected boolean parseResponse(String jsonResult) {
		try {
			JSONObject jsonObj = new JSONObject(jsonResult);
			// A non-OK status returns false before any item is added.
			if (AppUtils.isStatusOk(jsonObj, jsonResult) == false) {
				return false;
			}

			JSONArray jsonItems = jsonObj.getJSONArray("items");
			int cJson = jsonItems.length();
			for (int i = 0; i < cJson; ++i) {
				JSONObject jsonProduct = jsonItems.getJSONObject(i);
				SellProduct product = SellProduct.fromJson(jsonProduct);
				// Entries that SellProduct.fromJson turns into null are skipped, so positions
				// count accepted entries only.
				if (product != null) {
					items.add(product);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return true;
	}

	/*
	 * 返回要请求的地址
	 */
	@Override
	protected String buildUrl() {
		return String.format("%s/mall/index.php/product/my_list", ApiConfig.BASE_URL);
	}

	/*
	 * 返回请求参数
	 */
	@Override
	protected List<NameValuePair> buildParams() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		// this.product comes from BaseListRequest and must be set before the parameters are built.
		params.add(new BasicNameValuePair("game", this.product.gameName));
		params.add(new BasicNameValuePair("category", this.product.category));
		
		if(taocanId.length() > 0) {
			params.add(new BasicNameValuePair("taocan_id", taocanId));
		}
		return params;
	}

	/*
	 * 返回请求使用的方法
	 */
	@Override
	protected int getRequestType() {
		return HttpRequest.METHOD_GET;
	}

	/*
	 * 如果请求需要用户登陆认证, 那么就需要返回true.
	 */
	@Override
	protected boolean isCacheable() {
		return true;
	}

	/*
	 * 获取当前项目栏目中的商品数
	 */
	@Override
	public int getCount() {
		return items.size();
	}

	/*
	 * 获取当项目类别中的指定商品
	 */
	public SellProduct getItem(int position) {
		// A position outside 0 to getCount() - 1 makes ArrayList.get throw.
		return items.get(position);
	}
}
