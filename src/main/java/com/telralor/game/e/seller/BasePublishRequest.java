/*
 * Collects the fields of a seller listing, turns them into one JSON parameter and posts it. When
 * the server returns a record number (dbno), it then uploads any queued pictures against that
 * number. Callers set fields through the setters and setProduct, then call submit; subclasses
 * supply the URL, a tag and extra parameters, and expose optional capabilities through
 * queryInterface, which buildJsonData and validateServerInfo probe by name. The reply flows
 * through PublishCallback into handleResponse, then notifyResult tells publishListener via
 * onResult and later onAttach, while picture progress goes to uploadListener through
 * PicUploadCallback.
 */
package com.telralor.game.e.seller;

import android.content.Context;

import com.telralor.game.GameApp;
import com.telralor.game.home.catalog.CategoryType;
import com.telralor.game.home.catalog.ProductItem;
import com.telralor.game.core.user.UserInfo;
import com.telralor.game.util.AppUtils;
import com.telralor.game.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BasePublishRequest {
	/**
	 * Must be set before submit: buildJsonData, getUnitName and proceedToUpload read it without a
	 * null check.
	 */
	protected ProductItem product;

	final int mode = 0;
	final int apiVersion = 1;
	
	protected ResultHost publishListener;
	private String subAccount = "";
	protected String title = "";
	protected String dbno = "";
	private int tradeType = 0;
	private GameAccount accountInfo = null;
	private String saleStartTime = "";
	private String saleEndTime = "";
	private boolean limited = false;
	private int limitOrderCount = 0;
	private int limitQty = 0;
	private String minQty = "";
	private String stock = "";
	private String unitQty = "";
	private String unitName = "";
	private String unitPrice = "";
	private int discountType = 0;
	private String discountOriginalPrice;
	
	/**
	 * NAME is the key subclasses match in queryInterface; when found, validateServerInfo checks
	 * region and server and buildJsonData sends them as seller_region and seller_server.
	 */
	public interface PublishServerInfo {
		String NAME = "IPublishServerInfo";
		
		String getRegion();
		String getServer();
	}
	
	/**
	 * Found through queryInterface under NAME; its times are sent only when tradeType is not 1.
	 */
	public interface SaleTimeInfo {
		String NAME = "ISaleTimeInfo";
		
		String getSaleStartTime();
		String getSaleEndTime();
		
	}

	public BasePublishRequest(ResultHost publishListener) {
		this.publishListener = publishListener;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDbno(String dbno) {
		this.dbno = dbno;
	}
	
	public void setTradeType(int tradeType) {
		this.tradeType = tradeType;
	}
	
	public void setAccountInfo(GameAccount gameAccount) {
		accountInfo = gameAccount;
	}
	
	/**
	 * Worked example: startMinute 630 gives 630/60 = 10 hours and 630 - 600 = 30 minutes, so
	 * "10:30:00"; endMinute 750 gives "12:30:59", the :59 making the end minute inclusive. No
	 * range check is made on either value.
	 */
	public void setSaleTimes(int startMinute, int endMinute) {
		// minute in total, such as 
		// startTime = 10 * 60 表示10:00am
		// endTime = 12*60 + 30 表示12:30pm
		saleStartTime = String.format("%02d:%02d:00", startMinute / 60, startMinute - (startMinute / 60)*60);
		saleEndTime = String.format("%02d:%02d:59", endMinute / 60, endMinute - (endMinute / 60)*60);
	}
	
	/**
	 * These getters match SaleTimeInfo, so a subclass that declares that interface sends the
	 * strings built by setSaleTimes.
	 */
	public String getSaleStartTime() {
		return saleStartTime;
	}
	
	public String getSaleEndTime() {
		return saleEndTime;
	}
	
	public void setLimited(boolean isLimited) {
		this.limited = isLimited;
	}
	
	public void setLimitOrderCount(int count) {
		this.limitOrderCount = count;
	}
	
	public void setLimitQty(int qty) {
		this.limitQty = qty;
	}
	
	/**
	 * Must be set before submitting with pending pictures, because PicUploadCallback calls it
	 * without a null check.
	 */
	UploadTask.PicUploadListener uploadListener; // 当前上传的监听器
	UploadTask uploader;

	public void setUploadListener(UploadTask.PicUploadListener uploadListener) {
		this.uploadListener = uploadListener;
	}
	
	/**
	 * setPics and setPicUrls share one lazily created UploadTask, so pictures from both sources
	 * queue into the same upload.
	 */
	public void setPics(PicList pics) {
		if ( uploader == null ) {
			uploader = new UploadTask();
		}
		uploader.addPics(pics);
	}
	
	// 设置图片的字符串数组
	public void setPicUrls(String[] picUrls) {
		if ( uploader == null ) {
			uploader = new UploadTask();
		}
		uploader.addFiles(0, picUrls);
	}
	
	public String getUnitName() {
		// An empty unitName falls back to the product's own unit name.
		return unitName.length() > 0 ? unitName : product.getUnitName();
	}
	
	public String getUnitPrice() {
		return unitPrice;
	}
	
	public String getUnitQty() {
		return unitQty;
	}
	
	public String getMinQty() {
		// An empty minimum quantity is sent as "1".
		return minQty.length() == 0 ? "1" : minQty;
	}
	
	public String getStock() {
		return stock;
	}
	
	public void setMinQty(String qty) {
		minQty = qty;
	}
	
	public void setStock(String stock) {
		this.stock = stock;
	}
	
	public void setUnitQty(String unitQty) {
		this.unitQty = unitQty;
	}
	
	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}
	
	public void setUnitPrice(String unitPrice) {
		this.unitPrice = unitPrice;
	}
	
	public void setDiscountType(int type) {
		this.discountType = type;
	}
	
	public void setDiscountOriginalPrice(String price) {
		this.discountOriginalPrice = price;
	}
	
	public void setProduct(ProductItem product) {
		this.product = product;
	}

	/**
	 * Reads the account id of the shop manager's current user.
	 */
	public static String getAccountName(Context context) {
		UserInfo userInfo = GameApp.getShopManager(context).getUserInfo();
		return userInfo.getAccountId();
	}

	private void addAccountParams(List<NameValuePair> params) {
		// trade_type is always sent; with trade type 1 the four account fields come from an
		// encrypted copy of accountInfo, which must then have been set.
		BasicNameValuePair nvp = new BasicNameValuePair("trade_type", "" + tradeType);
		params.add(nvp);
		
		if ( tradeType == 1 ) {
			// 交易类型为1时附带游戏账号信息
			GameAccount myAccountInfo = accountInfo.encryptedCopy();
			params.add(new BasicNameValuePair("game_account", myAccountInfo.gameAccount));
			params.add(new BasicNameValuePair("game_sub_account", myAccountInfo.subAccount));
			params.add(new BasicNameValuePair("game_password", myAccountInfo.password));
			params.add(new BasicNameValuePair("seller_role", myAccountInfo.role));
		}
	}	
	
	protected String buildJsonData() {
		// Parameters are added in a fixed order and fillParams runs last, so subclass parameters
		// follow all common ones.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("title", JsonUtils.stripQuotes(title)));
		params.add(new BasicNameValuePair("prefix", product.getPrefix()));
		params.add(new BasicNameValuePair("category", product.category));
		params.add(new BasicNameValuePair("root_category", "" + product.categoryOrder));
		params.add(new BasicNameValuePair("sale_type", "" + product.saleType.ordinal()));
		CategoryType categoryType = product.getCategoryType();
		params.add(new BasicNameValuePair("category_type", "" + categoryType.rawType));
		// dbno is sent only once it is non-empty, either from setDbno or from an earlier response
		// read in handleResponse.
		if ( !dbno.equals("") ) {
			params.add(new BasicNameValuePair("dbno", dbno));
		}
		addAccountParams(params);
		
		params.add(new BasicNameValuePair("unit_price", getUnitPrice()));
		params.add(new BasicNameValuePair("unit_qty", getUnitQty()));	// 单位数量
		params.add(new BasicNameValuePair("unit_name", getUnitName()));	// 单位名
		params.add(new BasicNameValuePair("stock", getStock()));
		params.add(new BasicNameValuePair("minqty", getMinQty()));	// 最少购买量
		
		// The cast needs queryInterface to return an object implementing PublishServerInfo for
		// this name; null simply leaves out the two server fields.
		PublishServerInfo publishServerInfo = (PublishServerInfo)queryInterface(PublishServerInfo.NAME);
		if (publishServerInfo != null) {
			String region = publishServerInfo.getRegion();
			String server = publishServerInfo.getServer();
			BasicNameValuePair nvp_server = new BasicNameValuePair("seller_server", server);
			params.add(nvp_server);
			
			BasicNameValuePair nvp_region = new BasicNameValuePair("seller_region", region);
			params.add(nvp_region);
		}
		
		if ( tradeType != 1 ) {
			SaleTimeInfo saleTimeInfo = (SaleTimeInfo)queryInterface(SaleTimeInfo.NAME);
			if (saleTimeInfo != null) {
				BasicNameValuePair nvp_starttime = new BasicNameValuePair("sale_starttime", saleTimeInfo.getSaleStartTime());
				params.add(nvp_starttime);

				BasicNameValuePair nvp_endtimt = new BasicNameValuePair("sale_endtime", saleTimeInfo.getSaleEndTime());
				params.add(nvp_endtimt);
			}
		}
		
		// The tag is sent only for products with UI type 1 or where isTypeOne is true.
		if (product.getUiType() == 1 || product.isTypeOne()) {
			params.add(new BasicNameValuePair("tag", JsonUtils.stripQuotes(getTag())));
		}
		
		// 游戏名称
		params.add(new BasicNameValuePair("game", product.gameName));
		
		// 限制购买
		params.add(new BasicNameValuePair("islimit", limited ? "1" : "0"));
		
		params.add(new BasicNameValuePair("limit_order_count", "" + limitOrderCount)); 
		
		params.add(new BasicNameValuePair("limit_qty", "" + limitQty));
		
		// 增加discount信息
		if (discountType != 0) {
			params.add(new BasicNameValuePair("discount_type", "" + discountType));
			params.add(new BasicNameValuePair("discount_original_price", discountOriginalPrice));
		}
		
		// 最后调用虚方法
		fillParams(params);

		return JsonUtils.toJsonFromPairs(params);
	}

	public boolean submit() {
		// Returns false only when validateServerInfo fails; true means the post was sent, and the
		// real outcome arrives later through handleResponse.
		boolean ret = true;

		if (validateServerInfo() == false) {
			return false;
		}
		
		// 上传图片在jsondata组织好后
		ret = postPublish();
		
		return ret;
	}

	private boolean postPublish() {
		// The whole field set travels as the single string parameter jsondata, with jsonver taken
		// from AppUtils.DEFAULT_LIMIT.
		String json = buildJsonData();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("jsondata", json));
		params.add(new BasicNameValuePair("jsonver", "" + AppUtils.DEFAULT_LIMIT));

		PublishCallback callback = new PublishCallback(this);
		String url = getUrl();
		GameApp.getHttpClient(GameApp.getInstance()).post(url, params, true, callback);
		
		return true;
	}

	/*
	 * 检查服务器信息, 是属于公共数据.
	 * 在基类中由基类默认检查, 可在子类中进行覆盖. 
	 */
	protected boolean validateServerInfo() {
		// Without PublishServerInfo nothing is checked; with it, a null or empty region or server
		// fails, for example region "east" with server "" returns false.
		PublishServerInfo publishServerInfo = (PublishServerInfo)queryInterface(PublishServerInfo.NAME);
		if (publishServerInfo != null) {
			String region = publishServerInfo.getRegion();
			if (region == null || region.length() == 0) {
				return false;
			}
			String server = publishServerInfo.getServer();
			if (server == null || server.length() == 0) {
				return false;
			}				
		}
		return true;
	}
	
	// 返回服务器地址
	protected abstract String getUrl();
	// 子类添加自己的参数
	public abstract void fillParams(List<NameValuePair> jsonQueue);
	// 返回自己特殊的标示, 如果没有返回长度为0的字符串
	protected abstract String getTag();


	// 返回前缀, 子类可覆盖
	public String getPrefix() {
		return "";
	}
	
	// 自定义的功能接口, 由子类实现.
	public abstract Object queryInterface(String infoName);

	/**
	 * When the transport reported success, the JSON status decides ok, and the server msg is read
	 * only on failure. dbno is replaced by the response's dbno if present and kept otherwise; the
	 * result is true only when ok and dbno is non-empty. Unparseable text, such as the empty
	 * string passed on transport failure, leaves result false and msg empty.
	 */
	protected void handleResponse(boolean success, String response) 
	{
		String msg = "";
		boolean ok = success;
		boolean result = false;
		
		try {
			JSONObject json = new JSONObject(response);
			if ( success ) {
				ok = AppUtils.isStatusOk(json, response);				
			}
			
			if ( !ok ) {
				msg = JsonUtils.getStringOr(json, "msg", "");
			}
			dbno = JsonUtils.getStringOr(json, "dbno", dbno);
			result = !dbno.equals("") && ok;
		} catch(JSONException e) {
		}
		notifyResult(result, msg);
	}

	void notifyResult(boolean ok, String msg) {
		// onResult always comes first; on failure onAttach follows at once, while on success
		// proceedToUpload decides when onAttach is sent. Both calls are skipped when the listener
		// is null or no longer alive.
		if (publishListener != null && publishListener.isAlive()) {
			publishListener.onResult(this, ok, msg);
		}
		
		if ( !ok ) {
			if (publishListener != null && publishListener.isAlive()) {
				publishListener.onAttach(this);
			}
		} else {
			proceedToUpload();
		}
	}
	
	/**
	 * With nothing pending the publish is finished and onAttach fires now; otherwise the upload is
	 * keyed by the dbno the server just returned, and PicUploadCallback sends onAttach after it
	 * finishes.
	 */
	void proceedToUpload() {
		if ( !hasPendingPics() ) {
			// 未上传图片
			// 未选择新图片了, 无需继续
			if (publishListener != null && publishListener.isAlive()) {
				publishListener.onAttach(this);
			}
		} else {
			// 发布成功, 开始上传图片
			uploader.upload(this.product.gameName, product.category, dbno, new PicUploadCallback(this));
		}
	}
	
	boolean hasPendingPics() {
		// No uploader means setPics and setPicUrls were never called, so nothing is pending.
		return uploader == null ? false : uploader.hasPending();
	}
}
