/*
 * Holds the settings of a dd publish request and, through fillParams, turns them into parameters
 * for the add_dd_search URL. Item rows and markup regions are serialized to JSON strings as soon
 * as they are set, so later changes to the passed lists are not picked up. Region and server are
 * exposed through PublishServerInfo, and validateServerInfo returns true whatever they hold.
 */
package com.telralor.game.e.seller;

import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.order.list.ProductCatalog.MarkupRegion;
import com.telralor.game.home.catalog.HomeDataManager;
import com.telralor.game.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 支持: [发布代打]
 *
 */
public class DdSubmitter extends BasePublishRequest implements BasePublishRequest.PublishServerInfo, BasePublishRequest.SaleTimeInfo {

	String			finish			= "";
	private String	requireInfo		= "";
	private String	promiseInfo		= "";
	private String	sellerZhenying	= "";
	/**
	 * JSON array built by setItems; empty when no items were given.
	 */
	private String	itemsJson		= "";
	/**
	 * JSON array of markup regions; whether it is empty also decides have_markup_region.
	 */
	String			markupJson		= "";
	protected String		region			= "";
	private String	server			= "";

	public DdSubmitter(ResultHost resultHost) {
		super(resultHost);
	}

	@Override
	public Object queryInterface(String iface) {
		// Offers both the sale-time and the server-info interface; any other name gives null.
		if (iface.equals("ISaleTimeInfo") || iface.equals("IPublishServerInfo")) {
			return this;
		}
		return null;
	}

	@Override
	protected String getTag() {
		return "";
	}

	@Override
	protected String getUrl() {
		return String.format("%s/mall/index.php/seller/add/add_dd_search", ApiConfig.BASE_URL);
	}

	public void setFinish(String finish) {
		this.finish = finish;
	}

	public void setRequireInfo(String requireInfo) {
		this.requireInfo = requireInfo;
	}

	private String getRequireInfo() {
		return requireInfo;
	}

	public void setPromiseInfo(String promiseInfo) {
		this.promiseInfo = promiseInfo;
	}

	public void setSellerZhenying(String sellerZhenying) {
		this.sellerZhenying = sellerZhenying;
	}

	/**
	 * Serializes right away rather than keeping the vector.
	 */
	public void setItems(Vector<DdItem> items) {
		buildItemsJson(items);
	}

	/**
	 * JSONObject.quote escapes and quotes the value, e.g. field price with value 5"x becomes
	 * "price":"5\"x", so quotes in user text cannot break the array.
	 */
	private void appendField(StringBuilder sb, String field, String value) {
		// 值需转义，避免引号等字符破坏 JSON
		sb.append(String.format("\"%s\":%s", field, JSONObject.quote(value)));
	}

	/**
	 * Every value is written as a JSON string, with booleans as "1" or "0", e.g. one item gives
	 * [{"pid":"...",...,"isprobability":"0"}]; maxQty, sortOrder and rowId are not written.
	 */
	private void buildItemsJson(Vector<DdItem> items) {
		int nCounts = items.size();
		if (nCounts == 0) {
			itemsJson = "";
		} else {
			StringBuilder sb = new StringBuilder();
			sb.append('[');
			for (int i = 0; i < nCounts; ++i) {
				DdItem item = items.get(i);
				sb.append("{");
				appendField(sb, "pid", item.pid);
				sb.append(',');
				appendField(sb, "pid_title", item.pidTitle);
				sb.append(',');
				appendField(sb, "zbplace", item.zbplace);
				sb.append(',');
				appendField(sb, "price", item.price);
				sb.append(',');
				appendField(sb, "finish", item.finish);
				sb.append(',');
				appendField(sb, "is_multi_qty", item.isMultiQty ? "1" : "0"); // 可购买多份
				sb.append(',');
				appendField(sb, "is_need_result_info", item.isNeedResultInfo ? "1" : "0"); // 需要结果信息
				sb.append(',');
				appendField(sb, "unit_name", item.unitName);
				sb.append(',');
				appendField(sb, "minqty", item.minQty);
				sb.append(',');
				appendField(sb, "finish_unit_name", item.finishUnitName); // 完成：单位名
				sb.append(',');
				appendField(sb, "finish_measure_qty", item.finishMeasureQty); // 完成：单位数量
				sb.append(',');
				appendField(sb, "gl_success_price", item.glSuccessPrice);
				sb.append(',');
				appendField(sb, "gl_fail_price", item.glFailPrice);
				sb.append(',');
				appendField(sb, "isprobability", item.isProbability ? "1" : "0");
				sb.append("}");
				if (i != nCounts - 1) {
					sb.append(',');
				}
			}
			sb.append(']');
			itemsJson = sb.toString();
		}
	}

	/** 设置加价区服 */
	public void setMarkupRegions(ArrayList<MarkupRegion> markupRegions) {
		buildMarkupJson(markupRegions);
	}

	/** 构建加价json参数 */
	private void buildMarkupJson(ArrayList<MarkupRegion> markupRegions) {
		int nCounts = markupRegions.size();
		if (nCounts == 0) {
			markupJson = "";
		} else {
			StringBuilder sb = new StringBuilder();
			sb.append('[');
			for (int i = 0; i < nCounts; ++i) {
				MarkupRegion item = markupRegions.get(i);
				sb.append("{");
				appendField(sb, "region", item.region);
				sb.append(',');
				appendField(sb, "server", item.server);
				sb.append(',');
				appendField(sb, "groupid", String.valueOf(item.groupId));
				sb.append(',');
				appendField(sb, "markup", String.valueOf(item.ratio));
				sb.append("}");
				if (i != nCounts - 1) {
					sb.append(',');
				}
			}
			sb.append(']');
			markupJson = sb.toString();
		}
	}

	@Override
	public void fillParams(List<NameValuePair> params) {
		// seller_zhenying is sent only for games whose catalog entry hasZhenying; findGame must
		// return the product's game here.
		if (HomeDataManager.getInstance().findGame(product.gameName).hasZhenying()) {
			params.add(new BasicNameValuePair("seller_zhenying", sellerZhenying));
		}

		if (itemsJson.length() > 0) {
			params.add(new BasicNameValuePair("items", itemsJson));
		}

		// have_markup_region is always sent: 1 together with markupitems, otherwise 0.
		if (markupJson.length() > 0) {
			params.add(new BasicNameValuePair("markupitems", markupJson));
			params.add(new BasicNameValuePair("have_markup_region", "1"));
		} else {
			params.add(new BasicNameValuePair("have_markup_region", "0"));
		}
		if (finish.length() > 0) {
			params.add(new BasicNameValuePair("finish", finish));
		}
		// require and promise are always sent after stripQuotes, while finish is sent only when
		// non-empty.
		params.add(new BasicNameValuePair("require", JsonUtils.stripQuotes(getRequireInfo())));
		params.add(new BasicNameValuePair("promise", JsonUtils.stripQuotes(promiseInfo)));

		// 套装模式
		String ddSuiteMode = product.getParam("dd_suite_mode", "");
		// Taken from the product's own params, empty when unset.
		params.add(new BasicNameValuePair("dd_suite_mode", ddSuiteMode));
	}

	/**
	 * One priced row of a dd listing; string fields are posted as given, with minQty defaulting to
	 * "1".
	 */
	public static class DdItem {
		public String	pidTitle			= "";
		public String	pid					= "";
		public String	price				= "";
		public String	glSuccessPrice		= "";
		public String	glFailPrice			= "";
		public String	finish				= "";
		public String	unitName			= "";
		public String	minQty				= "1";
		public int		maxQty				= -1;
		public String	zbplace				= "";
		public String	finishUnitName		= "";
		public String	finishMeasureQty	= "";
		public int		sortOrder			= 0;
		public int		rowId				= -1;
		public boolean	isMultiQty			= false;
		public boolean	isProbability		= false;
		public boolean	isNeedResultInfo	= false;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public void setServer(String server) {
		this.server = server;
	}

	@Override
	public String getRegion() {
		return this.region;
	}

	@Override
	public String getServer() {
		return this.server;
	}

	@Override
	protected boolean validateServerInfo() {
		// Accepts any region and server, so a submission never stops at this check.
		return true;
	}

}
