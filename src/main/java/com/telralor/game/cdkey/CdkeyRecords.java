/*
 * Holds the card-key records for one dbno. fetchList empties the vector and GETs the list with
 * dbno as its parameter; CdkeyListHandler later calls parseList to refill it before notifying the
 * caller. Each card number arrives encrypted and is decrypted with CipherUtils when non-empty,
 * while id, password and order number are copied as given. Because the vector is cleared before
 * the request goes out, size() reads zero until the response is parsed.
 */
package com.telralor.game.cdkey;

import com.telralor.game.core.HttpRequest;
import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.util.AppUtils;
import com.telralor.game.util.CipherUtils;
import com.telralor.game.util.JsonUtils;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理点卡类。
 * 拉取成功后，通过 size() 和 get() 函数获取最新值。
 */
public class CdkeyRecords {
	
	public interface Callback {

		/*
		 * 不活动返回false，禁止调用onResult
		 */
		public boolean isActive();

		public void onResult(boolean ok, String msg);
	}
	
	Vector<Cdkey> items = new Vector<Cdkey>();
	private String dbNo;
	private String unusedText;
	
	public int size() {
		return items.size();
	}
	
	public Cdkey get(int i) {
		return items.get(i);
	}
	
	/*
	 * 拉取列表时作为dbno参数提交
	 */
	public void setDbNo(String dbNo) {
		this.dbNo = dbNo;
	}
	
	/*
	 * 拉取点卡号列表
	 */
	public void fetchList(final Callback callback) {
		
		items.clear();
		
		String url = this.buildUrl();
        HttpRequest req = new HttpRequest(url, true, HttpRequest.METHOD_GET);
        
        req.setListener(new CdkeyListHandler(this, callback));
        // dbNo is whatever setDbNo last stored, or null if it was never called.
        req.addParam("dbno", this.dbNo);
		req.send();
	}

	/*
	 * 解析点卡列表
	 */
	final boolean parseList(String json) {
		try
		{
			JSONObject jobj = new JSONObject(json);
			
			if (!AppUtils.isStatusOk(jobj, json))
			{
				return false;
			}
			
			// opt returns null when items is absent, which still counts as success and leaves the
			// list empty.
			JSONArray itemAry = (JSONArray) jobj.opt("items");
			
			if (itemAry != null) {
				for (int i=0, SIZE=itemAry.length(); i<SIZE; i++) {
					JSONObject item = (JSONObject) itemAry.get(i);
					Cdkey cdkey = new Cdkey();
					cdkey.id = JsonUtils.getString(item, "cdkey_id");
					cdkey.cdkey = JsonUtils.getString(item, "cdkey");

					if (cdkey.cdkey.length() > 0) {
						// 点卡号返回时加过密
						cdkey.cdkey = CipherUtils.decrypt(cdkey.cdkey);
					}
					// The password is stored exactly as received, with no decryption, unlike the
					// card number.
					cdkey.password = JsonUtils.getString(item, "cdkey_password");
					cdkey.orderNo = JsonUtils.getString(item, "orderno");
					items.add(cdkey);
				}
			}
			return true;
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}		

		return false;
	}
	
	public String buildUrl() {
		return String.format("%s/mall/index.php/cdkey/list_cdkey", ApiConfig.BASE_URL);
	}
	
	/*
	 * 一条点卡信息
	 */
	static public class Cdkey {
		/*
		 * 点卡ID
		 */
		public String id = "";
		
		/*
		 * 点卡号
		 */
		public String cdkey = "";
		
		/*
		 * 点卡密码
		 */
		public String password = "";
		
		/*
		 * 订单号
		 */
		public String orderNo = "";

		/**
		 * A record counts as valid only when its order number is non-empty; id and card number are
		 * not checked.
		 */
		public boolean isValid() {
			return !orderNo.equals("");
		}
	}
}
