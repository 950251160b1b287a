/*
 * Requests the card key for one order by POSTing its order number, then OrderResponseHandler calls
 * parseCdkey and passes the cdkey and message fields to the caller. The two fields are shared
 * state between this object and its handler, written during parsing and read right after.
 */
package com.telralor.game.cdkey;

import com.telralor.game.core.HttpRequest;
import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.util.AppUtils;
import com.telralor.game.util.CipherUtils;
import com.telralor.game.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点卡直冲的客户端订单方面的处理
 */
public class CdkeyOrder {
	CdkeyRecords.Cdkey cdkey;
	
	String message = "";
	
	public interface Callback {
		public boolean isActive();
		public void onResult(boolean ok, CdkeyRecords.Cdkey cdkey, String msg);
	}
	
	
	/*
	 * 拉取点卡号。
	 */
	public void fetchCdkey(final String orderNo, final Callback callback) {
		String url = String.format("%s/mall/index.php/cdkey/get_order_cdkey", ApiConfig.BASE_URL);

		HttpRequest req = new HttpRequest(url, true, HttpRequest.METHOD_POST);

		req.setListener(new OrderResponseHandler(this, callback));
		req.addParam("orderno", orderNo);
		req.send();
	}
	
	
	/*
	 * 解析点卡号
	 */
	public boolean parseCdkey(String json) {
		try
		{
			JSONObject jobj = new JSONObject(json);
			
			if (!AppUtils.isStatusOk(jobj, json))
			{
				// message is set only on a failing status; on success it keeps whatever it held
				// before.
				this.message = JsonUtils.getString(jobj, "msg");
				return false;
			}
			
			// A new Cdkey is made for every successful status, so a response with an empty cdkey
			// still returns true with an object whose cdkey stays empty.
			this.cdkey = new CdkeyRecords.Cdkey();
			
			String cdkey = JsonUtils.getString(jobj, "cdkey");

			if (cdkey.length() > 0) {
				// 点卡号返回时加过密
				this.cdkey.cdkey = CipherUtils.decrypt(cdkey);
			}
			
			return true;
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}		
		
		return false;
	}
}
