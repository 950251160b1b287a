/*
 * Fetches a product's attributes by dbno with a GET request and appends each one as a name/value
 * pair to the caller's list. The response goes through AttributeResultCallback, which calls
 * parseAttributes before passing the HTTP success flag to the AttributeCallback.
 */
package com.telralor.game.e.seller;

import com.telralor.game.core.HttpRequest;
import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.util.AppUtils;
import com.telralor.game.util.JsonUtils;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttributeLoader {
	public interface AttributeCallback {
		void onResult(boolean success);
		boolean isActive();
	}

	public static void requestAttributes(String dbno, List<NameValuePair> params, AttributeCallback callback) {
		String url = String.format("%s/mall/index.php/product/get_wp_attribute", ApiConfig.BASE_URL);
		HttpRequest httpRequest = new HttpRequest(url, true, HttpRequest.METHOD_GET);
		httpRequest.setListener(new AttributeResultCallback(callback, params));
		httpRequest.addParam("dbno", dbno);
		httpRequest.send();
	}

	static void parseAttributes(String json, List<NameValuePair> params) {
		try {
			JSONObject obj = new JSONObject(json);
			// A bad status or a missing items entry leaves params unchanged; a JSONException
			// partway through keeps the pairs already added.
			if (!AppUtils.isStatusOk(obj, json)) {
				return;
			}
			Object objItems = obj.opt("items");
			if (objItems == null) {
				return;
			}
			JSONArray jsonItems = (JSONArray) objItems;
			int nCounts = jsonItems.length();
			for (int i = 0; i < nCounts; ++i) {
				obj = (JSONObject) jsonItems.get(i);
				String name = JsonUtils.getStringOr(obj, "attribute_name", "");
				// Entries without a name are skipped; a missing value is added as an empty string.
				if (name.length() == 0) {
					continue;
				}
				String value = JsonUtils.getStringOr(obj, "attribute_value", "");
				params.add(new BasicNameValuePair(name, value));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
