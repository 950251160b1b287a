/*
 * Keeps a process-wide cache of price and quantity limit rules, grouped by game id and fetched
 * from the server. ensureLoaded runs the caller's callback at once when the cache is fresh;
 * otherwise it sends a GET whose LimitCallbackAdapter parses the reply, clears stale on success
 * and then runs the callback. findRule picks a rule by game, category and the current user's VIP
 * flag, and reset empties the cache so the next ensureLoaded fetches again.
 */
package com.telralor.game.e.seller;

import java.util.HashMap;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.telralor.game.GameApp;
import com.telralor.game.core.HttpRequest;
import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.util.AppUtils;
import com.telralor.game.util.JsonUtils;

/**
 * 查询游戏价格限制的类, 是一个单例.
 */
public class GameLimitCache {
	/**
	 * All limit values stay strings; any limit field missing from the server reply is stored as
	 * "-1".
	 */
	public static class LimitRule {
		public String gameId;
		public String category;
		public String productId;
		public boolean vip;
		public String minPrice;	// 最低单价
		public String maxPrice;	// 最高单价
		public String minQty;		// 单个订单最小数量
		public String maxQty;		// 单个订单最高数量
		public String minEquivPrice;	// 最低等价金币单价
		public String maxEquivPrice;	// 最高等价金币单价
	};
	
	public interface LimitCallback {
		boolean canRun();
		void run();
	}
	
	private static GameLimitCache _instance = null;
	
	private HashMap<String, Vector<LimitRule>> rulesByGame;
	/**
	 * Package-private so LimitCallbackAdapter can clear it after a successful parse; it starts
	 * true so the first ensureLoaded always fetches.
	 */
	boolean stale = true;
	
	private GameLimitCache() {
		rulesByGame = new HashMap<String, Vector<LimitRule>>();
	}
	
	public static GameLimitCache getInstance() {
		if ( _instance == null ) {
			_instance = new GameLimitCache();
		}
		return _instance;
	}
	
	public void reset() {
		stale = true;
		rulesByGame.clear();
	}
	
	public LimitRule findRule(String game, String category) {
		Vector<LimitRule> rules = rulesByGame.get(game);
		if ( rules != null ) {
			// The VIP flag is read on every call, so the same cache answers differently once the
			// user's status changes. The first rule in server order that matches both category and
			// flag wins, and no match gives null.
			boolean vip = GameApp.getShopManager(null).getUserInfo().isVip();
			int rulesCount = rules.size();
			for ( int k = 0; k < rulesCount; k++ ) {
				LimitRule oneRule = rules.get(k);
				if ( !oneRule.category.equals(category) ) {
					continue;
				}
				if ( oneRule.vip != vip ) {
					continue;
				}
				
				return oneRule;
			}
			return null;
		} else {
			return null;
		}
	}
	
	private void addRule(LimitRule rule) {
		// Creates the game's list on first use; rules are only appended, and reset is what removes
		// them.
		Vector<LimitRule> rules = rulesByGame.get(rule.gameId);
		if ( rules == null ) {
			rules = new Vector<GameLimitCache.LimitRule>();
			rulesByGame.put(rule.gameId, rules);
		}
		rules.add(rule);
	}
	
	public boolean isStale() {
		return stale;
	}
	
	public void ensureLoaded(final LimitCallback callback) {
		if ( !isStale() ) {
			notifyIfNeeded(callback);
			return ;
		}
		final String url = String.format("%s/mall/index.php/user/game_limit", ApiConfig.BASE_URL);
		HttpRequest httpRequest = new HttpRequest(url, true, HttpRequest.METHOD_GET);
		httpRequest.setListener(new LimitCallbackAdapter(this, callback));
		
		httpRequest.send();
	}
	
    boolean parseRules(String jsonStr) {
    	boolean ret = true;
		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			// A bad status or a missing items key returns false without touching the map, so stale
			// stays true.
			if ( !AppUtils.isStatusOk(jsonObj, jsonStr)) {
				ret = false;
			} else if ( jsonObj.opt("items") == null ){
				ret = false;
			} else {
				JSONArray orderStates = (JSONArray)jsonObj.opt("items");
				int count = orderStates.length();
				for (int i = 0; i < count; i++) {
					jsonObj = (JSONObject) orderStates.get(i);

					LimitRule oneRule = new LimitRule();
					oneRule.gameId = JsonUtils.getStringOr(jsonObj, "game", "");
					oneRule.category = JsonUtils.getStringOr(jsonObj, "category", "");
					oneRule.productId = JsonUtils.getStringOr(jsonObj, "pid", "");
					// Only the string "1" marks a VIP rule; any other value or an absent key gives
					// false.
					oneRule.vip = JsonUtils.getStringOr(jsonObj, "vip", "0").equals("1");
					oneRule.minPrice = JsonUtils.getStringOr(jsonObj, "min_price", "-1");
					oneRule.maxPrice = JsonUtils.getStringOr(jsonObj, "max_price", "-1");
					oneRule.minQty = JsonUtils.getStringOr(jsonObj, "min_qty", "-1");
					oneRule.maxQty = JsonUtils.getStringOr(jsonObj, "max_qty", "-1");
					oneRule.minEquivPrice = JsonUtils.getStringOr(jsonObj, "min_equiv_price", "-1");
					oneRule.maxEquivPrice = JsonUtils.getStringOr(jsonObj, "max_equiv_price", "-1");
					addRule(oneRule);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			
			ret = false;
		}
		return ret;
    }
	
	final void notifyIfNeeded(LimitCallback callback) {
		// callback.run is skipped when canRun returns false.
		if ( callback.canRun() ) {
			callback.run();
		}
	}
}
