/*
 * Lists and adds taocan entries for one game and category through two POST requests whose results
 * reach a single Listener. fetchList sends the game and category, and TaocanListCallback fills the
 * list through parseResponse; addTaocan sends a new entry, and TaocanAddCallback reports the new
 * tcid. Both requests read game and category, so setCategoryAndGame comes first.
 */
package com.telralor.game.listing;

import com.telralor.game.core.HttpRequest;
import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.util.AppUtils;
import com.telralor.game.util.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaocanList {
	/**
	 * Set only through setCategoryAndGame; null until then.
	 */
	String game;
	String category;

	public class Taocan {
		public String tcid;
		public String game;
		public String category;
		public String content;
		public String detail;
	}

	private ArrayList<Taocan> items = new ArrayList<Taocan>();

	/**
	 * Package-visible so both callbacks can read it when a reply arrives; while it is null,
	 * results are dropped.
	 */
	Listener listener;

	public void setCategoryAndGame(String game, String category) {
		this.game = game;
		this.category = category;
	}

	public void setListener(Listener lst) {
		this.listener = lst;
	}

	public int size() {
		return items.size();
	}

	public Object getItemObject(int index) {
		return items.get(index);
	}

	public Taocan getTaocan(int index) {
		return items.get(index);
	}

	public boolean parseResponse(String response) {
		// Clears first, so a non-ok reply leaves the list empty, not stale; a JSON error part-way
		// keeps the entries read before it and returns false.
		items.clear();

		try {
			JSONObject jsonObject = new JSONObject(response);

			if (!AppUtils.isStatusOk(jsonObject, response)) {
				return false;
			}

			JSONArray arr = jsonObject.getJSONArray("items");
			for (int idx = 0; idx < arr.length(); ++idx) {
				JSONObject obj = (JSONObject) arr.get(idx);

				Taocan taocan = new Taocan();
				taocan.tcid = JsonUtils.getStringOr(obj, "tcid", "");
				taocan.game = JsonUtils.getStringOr(obj, "game", "");
				taocan.category = JsonUtils.getStringOr(obj, "category", "");
				taocan.content = JsonUtils.getStringOr(obj, "content", "");
				taocan.detail = JsonUtils.getStringOr(obj, "detail", "");
				items.add(taocan);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	// Request the taocan list
	public void fetchList() {
		String url = String.format("%s/mall/index.php/Product/taocan_list", ApiConfig.BASE_URL);
		HttpRequest httpReq = new HttpRequest(url, true, HttpRequest.METHOD_POST);

		httpReq.addParam("category", category);
		httpReq.addParam("game", game);

		httpReq.setListener(new TaocanListCallback(this));
		httpReq.send();
	}

	public void addTaocan(String content, String detail) {
		String url = String.format("%s/mall/index.php/seller/Add/taocan_add", ApiConfig.BASE_URL);
		HttpRequest httpReq = new HttpRequest(url, true, HttpRequest.METHOD_POST);

		httpReq.addParam("category", category);
		httpReq.addParam("game", game);
		httpReq.addParam("content", content);
		httpReq.addParam("detail", detail);
		// content goes to the callback as well and comes back in onTaocanAdded beside the new
		// tcid.
		httpReq.setListener(new TaocanAddCallback(this, content));
		httpReq.send();
	}

	/**
	 * isActive decides whether both callbacks report themselves active; the other two methods
	 * receive the outcomes.
	 */
	public interface Listener {
		boolean isActive();
		void onListLoaded(boolean success, String errMsg);
		void onTaocanAdded(boolean success, String tcid, String content, String errMsg);
	}
}
