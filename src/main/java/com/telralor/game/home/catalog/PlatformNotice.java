/*
 * Lazily created single instance that fetches a platform notice with an HTTP GET, with
 * NoticeCallback handling the reply. It keeps one message id and its remaining show count in
 * GlobalPrefs under a single key. It also holds login and register page settings, which parsePages
 * fills from a response and the has...Page methods read.
 */
package com.telralor.game.home.catalog;

import com.telralor.game.GlobalPrefs;
import com.telralor.game.core.HttpRequest;
import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.util.JsonUtils;
import com.telralor.game.util.NumberUtils;

import org.json.JSONObject;

public class PlatformNotice {

	private static PlatformNotice instance = null;
	
	private boolean loginShow = false;
	private String loginUrl = "";
	private boolean registerShow = false;
	private String registerUrl = "";
	
	public interface NoticeListener {
		void onNotice(String title, String msg);
	}

	private PlatformNotice() {
	}

	public static PlatformNotice getInstance() {
		if (instance == null) {
			instance = new PlatformNotice();
		}
		return instance;
	}
	
	public void requestNotices(final NoticeListener listener) {
		HttpRequest request = new HttpRequest(ApiConfig.BASE_URL + "/mall/index.php/mall/mall_message", false, HttpRequest.METHOD_GET);
		request.setListener(new NoticeCallback(this, listener));
		request.send();
	}
	
	// 保存消息id和剩余显示次数freq; 负数按0保存, 消息id为空或freq为-1时不保存并返回-1
	final int storeMessageId(String msgId, int freq) {
		if (msgId.length() == 0 || freq == -1) {
			return -1;
		} else {
			if (freq < 0) {
				freq = 0;
			}
			
			// Only one id is kept, so a new id overwrites the previous entry; for example, id abc
			// with count 2 is saved as abc:2.
			String temp = msgId + ":" + freq;
			GlobalPrefs.put("PlatformNotice", temp);
			return freq;
		}
	}
	
	// 消息ID相同时返回保存的剩余次数, 否则返回-1
	public int loadMessageId(String msgId) {
		String temp = GlobalPrefs.getIfValid("PlatformNotice"); 
		if (temp != null) {
			// Splits at the first colon, so abc:2 yields id abc and count text 2.
			int n = temp.indexOf(':');
			if (n != -1) {
				String oldMsgId = temp.substring(0, n);
				if (oldMsgId.equals(msgId)) {
					return NumberUtils.parseInt(temp.substring(n + 1));
				}
			}
		}
		return -1;
	}
	
	public boolean hasLoginPage() {
		// Both the show flag and a non-empty URL are required.
		return loginShow && (loginUrl.length() > 0);
	}
	
	public String getLoginUrl() {
		return loginUrl;
	}
	
	public boolean hasRegisterPage() {
		return registerShow && (registerUrl.length() > 0);
	}
	
	public String getRegisterUrl() {
		return registerUrl;
	}

	public void parsePages(JSONObject response) {
		Object value;
		JSONObject params;
		
		// A missing key leaves the previous login values in place, and a present value must be a
		// JSON object or the cast fails.
		value = response.opt("login_page");
		if (value != null) {
			params = (JSONObject)value;
			loginShow = JsonUtils.getIntOr(params, "show", 0) != 0;
			loginUrl = JsonUtils.getString(params, "url");
		}

		value = response.opt("register_page");
		if (value != null) {
			params = (JSONObject)value;
			registerShow = JsonUtils.getIntOr(params, "show", 0) != 0;
			registerUrl = JsonUtils.getString(params, "url");
		}
	}
	
}
