/*
 * Holds the extra fields of a 金币 publish request and adds them as parameters for the add_jb URL.
 * Server and region are exposed through PublishServerInfo, backed by serverName and currency.
 */
package com.telralor.game.e.seller;

import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.util.NumberUtils;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 支持: [发布金币]
 */
public class JbSubmitter extends BasePublishRequest implements BasePublishRequest.PublishServerInfo, BasePublishRequest.SaleTimeInfo {

	private String	sellerZhenying	= "";												// 阵营
	private String	unitName2		= "";
	private String	measureQty		= "";
	/**
	 * Sent as equiv_price after NumberUtils.formatPrice; stays 0 unless set.
	 */
	private float	equivPrice		= 0;												// 等价价格
	private String	serverName		= "";
	protected String		currency		= "";

	public JbSubmitter(ResultHost resultHost) {
		super(resultHost);
	}

	@Override
	protected String getTag() {
		return "金币";
	}

	@Override
	protected String getUrl() {
		return String.format("%s/mall/index.php/seller/add/add_jb", ApiConfig.BASE_URL);
	}

	public void setSellerZhenying(String sellerZhenying) {
		this.sellerZhenying = sellerZhenying;
	}

	public void setUnitName2(String unitName2) {
		this.unitName2 = unitName2;
	}

	public void setMeasureQty(String measureQty) {
		this.measureQty = measureQty;
	}

	public void setEquivPrice(float equivPrice) {
		this.equivPrice = equivPrice;
	}

	@Override
	public void fillParams(List<NameValuePair> params) {
		// All four parameters are sent on each call, as empty strings for fields that were never
		// set.
		params.add(new BasicNameValuePair("equiv_price", NumberUtils.formatPrice(equivPrice)));
		params.add(new BasicNameValuePair("seller_zhenying", sellerZhenying));
		params.add(new BasicNameValuePair("unit_name2", unitName2));
		params.add(new BasicNameValuePair("measure_qty", measureQty));
	}

	@Override
	public Object queryInterface(String iface) {
		if (iface.equals("IPublishServerInfo") || iface.equals("ISaleTimeInfo")) {
			return this;
		}
		return null;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	@Override
	public String getServer() {
		// Backed by serverName, set through setServerName.
		return this.serverName;
	}

	@Override
	public String getRegion() {
		// The region reported is the currency field, so setCurrency decides what callers see as
		// the region.
		return this.currency;
	}

}
