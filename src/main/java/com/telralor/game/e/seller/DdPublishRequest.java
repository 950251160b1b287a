/*
 * Publish request that posts to its own endpoint and answers both PublishServerInfo and
 * SaleTimeInfo through queryInterface, so region, server and sale times are sent. It appends its
 * service fields in fillParams, some of them only when the product or its game asks for them. Its
 * validateServerInfo always passes, so an empty region or server does not block submit and is sent
 * as an empty string.
 */
package com.telralor.game.e.seller;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.home.catalog.HomeDataManager;
import com.telralor.game.home.catalog.ProductItem;
import com.telralor.game.util.JsonUtils;

public class DdPublishRequest extends BasePublishRequest 
		implements BasePublishRequest.PublishServerInfo, BasePublishRequest.SaleTimeInfo {
	private String description = "";
	private String sellerZhenying = "";
	private String zhiYe = "";
	private String zbLevel = "";
	private String zbType = "";
	private String finish = "";
	private String finishUnitName = "";
	/**
	 * Sent as finish_measure_qty; defaults to 1 when never set.
	 */
	private int finishMeasureQty = 1;
	private String content = "";
	private String require = "";
	private ProductItem.TaocanItem taocan = null;
	protected String region = "";
	private String server = "";

	public DdPublishRequest(ResultHost publishListener) {
		super(publishListener);
	}
	
	/**
	 * 按名称查询本类实现的接口
	 * @param interfaceName
	 * @return Object
	 */
	@Override
	public Object queryInterface(String interfaceName) {
		// Returning this for both names lets the base class cast it to either interface; any other
		// name gives null, and the matching block in buildJsonData is skipped.
		if (interfaceName.equals(SaleTimeInfo.NAME) || interfaceName.equals(PublishServerInfo.NAME)) {
			return this;
		}
		return null;
	}

	/*
	 * (non-Javadoc)
	 * @see com.telralor.game.e.seller.BasePublishRequest#getTag()
	 */
	@Override
	protected String getTag() {
		// The base class asks for a tag only for UI type 1 or isTypeOne products; UI type 0 uses
		// the product's title, and other types use the title set on this request.
		String tag = "";
		if (product.getUiType() == 0) {
			tag = product.title;
		} else {
			tag = title;
		}
		return tag;
	}
	
	protected String getDescription() {
		return description;
	}
	
	@Override
	protected String getUrl() {
		return String.format("%s/mall/index.php/seller/add/add_dd", ApiConfig.BASE_URL);
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	
	public void setSellerZhenying(String zhenying) {
		sellerZhenying = zhenying;
	}
	
	public void setZhiYe(String zhiYe) {
		this.zhiYe = zhiYe;
	}

	public void setZbLevel(String level) {
		zbLevel = level;
	}
	
	public void setZbType(String zbType) {
		this.zbType = zbType;
	}
	
	public void setFinish(String finish) {
		this.finish = finish;
	}
	
	public void setFinishUnitName(String name) {
		this.finishUnitName = name;
	}
	
	public void setFinishMeasureQty(int qty) {
		this.finishMeasureQty = qty;
	}
	
	public void setContent(String content) {
		this.content = content;
	}
	
	public void setRequire(String require) {
		this.require = require;
	}
	
	private String getRequire() {
		return require;
	}
	
	public void setTaocan(ProductItem.TaocanItem currentTaocan) {
		this.taocan = currentTaocan;
	}
	
	/** 
	 * @see com.telralor.game.e.seller.BasePublishRequest#fillParams(java.util.List)
	 */
	@Override
	public void fillParams(List<NameValuePair> params) { 
		 
		// findGame is dereferenced directly, so the product's game must be known to
		// HomeDataManager; seller_zhenying is sent only for games that report hasZhenying.
		if ( HomeDataManager.getInstance().findGame(product.gameName).hasZhenying() ) {
			 // 设置商家阵营
			 params.add(new BasicNameValuePair("seller_zhenying", sellerZhenying));
		}
		
		// 职业限制
		if (product.getParam("showZhiYe", "").equals("1")) {
			// zhiye is sent only when the product's showZhiYe parameter is exactly "1"; a missing
			// parameter defaults to "" and leaves it out.
			params.add(new BasicNameValuePair("zhiye", zhiYe));
		}
		
		// 等级
		params.add(new BasicNameValuePair("zblevel", zbLevel));
		
		params.add(new BasicNameValuePair("zbtype", zbType));

		// 内容信息
		params.add(new BasicNameValuePair("content", JsonUtils.stripQuotes(content)));
		// 要求
		params.add(new BasicNameValuePair("require", JsonUtils.stripQuotes(getRequire())));
		
		// 详细交易数据
		params.add(new BasicNameValuePair("finish", finish));
		params.add(new BasicNameValuePair("finish_unit_name", finishUnitName));
		params.add(new BasicNameValuePair("finish_measure_qty", "" + finishMeasureQty));
		
		// is_multi_qty is sent only as "1" for multi-quantity products and omitted otherwise.
		if (product.isMultiQty()) {
			params.add(new BasicNameValuePair("is_multi_qty", "1"));
		}
		
		// Without setTaocan, neither taocan field is sent.
		if (taocan != null) {
			params.add(new BasicNameValuePair("taocan_id", taocan.taocanId));
			params.add(new BasicNameValuePair("taocan_title", taocan.taocanTitle));				
		}
	}

	public void setRegion(String region) {
		this.region = region;
	}
	public void setServer(String server) {
		this.server = server;
	}
	
	@Override
	public String getRegion() {
		return region;
	}

	@Override
	public String getServer() {
		return server;
	}

	/**
	 * Overrides the base check so submit never stops here, even with an empty region or server.
	 */
	@Override
	protected boolean validateServerInfo() {
		return true;
	}
}
