/*
 * Publish request that posts to its own endpoint and answers both lookup names, so region, server
 * and sale times are sent. It always appends its seven fields, plus an attribute array built by
 * hand from the pairs given to setAttributes. Unlike DdPublishRequest it keeps the base
 * validateServerInfo, so submit returns false until both region and server are non-empty.
 */
package com.telralor.game.e.seller;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.util.JsonUtils;

/*
 * 发布金币, 道具交易
 */
public class JbWpPublishRequest extends BasePublishRequest implements BasePublishRequest.PublishServerInfo, BasePublishRequest.SaleTimeInfo {
	/**
	 * Null means attrib_items is not sent; an empty list sends "[]".
	 */
	private List<NameValuePair> attributes;
	
	private String sellerZhenying = "";
	private String zbLevel = "";
	private String zbPlace = "";
	private String needRoleLevel = "";
	private String zbType = ""; 
	private String zbLimit = "";
	private String server = "";
	protected String region = "";
	private String zhiYe = "";			//职业限制
	
	public JbWpPublishRequest(ResultHost publishListener) {
		super(publishListener);
		
	}
	
	/**
	 * 按名称查询本类实现的接口
	 * @param interfaceName
	 * @return Object
	 */
	@Override
	public Object queryInterface(String interfaceName) {
		// Returning this for both names lets buildJsonData cast it to either interface; other
		// names give null.
		if (interfaceName.equals(PublishServerInfo.NAME) || interfaceName.equals(SaleTimeInfo.NAME)) {
			return this;
		}
		return null;
	}
	
	/*
	 * @see BasePublishRequest#getTag()
	 */
	@Override
	protected String getTag() {
		String tag = "";
		// UI type 0 products use the product's title as tag; others use the title set on this
		// request.
		if (product.getUiType() == 0) {
			tag = product.title;
		} else {
			tag = title;
		}
		return tag;
	}

	/*
	 * @see BasePublishRequest#getUrl()
	 */
	@Override
	protected String getUrl() {
		return String.format("%s/mall/index.php/seller/add/add_jb_wp", ApiConfig.BASE_URL);
	}
	
	public void setSellerZhenying(String sellerZhenying) {
		this.sellerZhenying = sellerZhenying;
	}
	public void setZbLevel(String zbLevel) {
		this.zbLevel = zbLevel;
	}
	public void setZbPlace(String zbPlace) {
		this.zbPlace = zbPlace;
	}
	
	public void setNeedRoleLevel(String needRoleLevel) {
		this.needRoleLevel = needRoleLevel;
	}
	public void setZbType(String zbType) {
		this.zbType = zbType;
	}
	
	public void setZbLimit(String zbLimit) {
		this.zbLimit = zbLimit;
	}

	/** 
	 * @see BasePublishRequest#fillParams(java.util.List)
	 */
	@Override
	public void fillParams(List<NameValuePair> params) {
		// All seven fields are sent unconditionally, as empty strings when never set.
		params.add(new BasicNameValuePair("seller_zhenying", sellerZhenying));
		params.add(new BasicNameValuePair("zblevel", zbLevel));
		params.add(new BasicNameValuePair("zbplace", zbPlace));
		params.add(new BasicNameValuePair("zbtype", zbType));
		params.add(new BasicNameValuePair("zblimit", zbLimit));
		params.add(new BasicNameValuePair("needrolelevel", needRoleLevel));
		params.add(new BasicNameValuePair("zhiye", zhiYe));
		
		addAttribItems(params);
	}
	
	private void appendJsonPair(StringBuilder ss, String name, String val) {
		// Writes "name":"val" with no escaping of its own, so callers pass values through
		// JsonUtils.stripQuotes first.
		ss.append(String.format("\"%s\":\"%s\"", name, val));
	}
	
	public void setAttributes(List<NameValuePair> nvps) {
		attributes = nvps;
	}

	private void addAttribItems(List<NameValuePair> nvps) {
		// 属性列表
		if ( attributes != null ) {
			String jsonStr = buildAttribJson();
			nvps.add(new BasicNameValuePair("attrib_items", jsonStr));
		}
	}
	
	private String buildAttribJson() {
		// For pairs (color, red) and (size, L) this yields
		// [{"attribute_name":"color","attribute_value":"red"},{"attribute_name":"size","attribute_value":"L"}];
		// the comma is skipped after the last entry.
		StringBuilder ss = new StringBuilder();
		ss.append('[');
		int count = attributes.size();
		for ( int i= 0; i < count; i++ ) {
			NameValuePair pair = attributes.get(i);
			String key = pair.getName();
			String val = pair.getValue();
			
			ss.append('{');
			appendJsonPair(ss, "attribute_name", JsonUtils.stripQuotes(key));
			ss.append(',');
			appendJsonPair(ss, "attribute_value", JsonUtils.stripQuotes(val));
			ss.append('}');
			if ( i != count - 1 ) {
				ss.append(",");
			}
		}
		ss.append("]");
		return ss.toString();
	}
	
	
	public void setServer(String server) {
		this.server = server;
	}
	public void setRegion(String region) {
		this.region = region;
	}
	@Override
	public String getServer() {
		return server;
	}
	@Override
	public String getRegion() {
		return region;
	}

	public void setZhiYe(String zhiYe) {
		this.zhiYe = zhiYe;		
	}
}
