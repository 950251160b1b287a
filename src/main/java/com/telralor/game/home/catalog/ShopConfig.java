/*
 * Reads a game's shop settings from a JSON file and exposes them through getters and small list
 * and map types. loadFile decodes the file as UTF-8, and parseJson runs each section parser in
 * turn on the same root object. Each parser writes only its own fields, so the order matters only
 * when one step throws and stops the rest. Sections absent from the file leave their list or map
 * null.
 */
package com.telralor.game.home.catalog;

import com.telralor.game.core.ParamStore;
import com.telralor.game.util.JsonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopConfig {
	public String label = ""; 
	public String fileName = "";
	public String version = "";
	public String extra = "";
	
	public String hasZhenyingFlag = ""; // 是否有阵营
	public String hasZhiyeFlag = ""; // 是否有职业
	public int duanweiCount = 0; // 段位数量为0,表示没有
	public int zhanliCount = 0; // 战力数量为0,表示没有
	
	private ZbPlaceList zbPlaces = null;
	private ZhiyeList zhiyeList = null;
	private DuanweiList duanweiList = null;
	private NameHintList zhanliList = null;
	
	private ProductPostMap productPostMap = null;
	/**
	 * Defaults to true and is replaced by post_limit on load, where a missing key also means
	 * allowed.
	 */
	private boolean postAllowed = true;
	private boolean recommendWp = false;
	private boolean recommendDd = false;
	private TradeAddressMap tradeAddressMap = null;
	public String tradeTypeIngame = "1"; 			// 默认游戏内交易
	
	private String zipVer = "";						// 升级版本
	private String zipUrl = "";						// 更新文件路径
	
	public String getVersion() {
		return version;
	}
	
	public boolean hasZhenying() {
		return hasZhenyingFlag.equals("1");
	}
	
	public boolean hasZhiye() {
		return hasZhiyeFlag.equals("1");
	}
	
	public boolean hasDuanwei() {
		// Only an exact count of 1 counts as present; a hasduanwei of 2 still loads the list in
		// parseDuanwei but reports false here.
		return duanweiCount == 1;
	}
	
	public boolean hasZhanli() {
		return zhanliCount == 1;
	}
	
	public boolean isPostAllowed() {
		return postAllowed;
	}

	public void setFileName(String fileNameWithDir) {
		// Keeps the text between the first '/' and the last '.'. For games/abc.json, pos is 5 and
		// pos2 is 9, so fileName becomes abc. Without a '/' the result starts at 0, and a name
		// with no '.' makes substring throw.
		int pos = fileNameWithDir.indexOf('/');
		int pos2 = fileNameWithDir.lastIndexOf('.');
		
		fileName = fileNameWithDir.substring(pos + 1, pos2);
	}
	
	public boolean loadFile(String filename) {
		try {
			File file = new File(filename);
			// false is returned only for a missing file; read or parse errors are printed and
			// still yield true.
			if (!file.exists()) {
				return false;
			}
			
			InputStream instream = new FileInputStream(file);
			// The buffer is sized from available() and filled with a single read call.
			byte[] data = new byte[instream.available()];
			instream.read(data);
			instream.close();
	
			String content;
			
			content = new String(data, "UTF-8");		
			parseJson(content);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return true;
	}

	private void parseJson(String content) {
		try {
			// Each section parser catches its own JSONException, so this catch mainly covers
			// malformed text; a failed cast inside a parser escapes to loadFile and skips the
			// parsers after it.
			final JSONObject game = new JSONObject(content);
			parseZip(game);
			parseZhenying(game);
			parseProductPost(game);
			parseZbPlace(game);
			parseZhiye(game);
			parseDuanwei(game);
			parseZhanli(game);
			parseTradeAddress(game);
			parseRecommend(game);
			parsePostLimit(game);
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
	}

	private void parsePostLimit(JSONObject game) {
		// A missing post_limit defaults to 1, so posting stays allowed; any other value forbids
		// it.
		int state = JsonUtils.getIntOr(game, "post_limit", 1);
		postAllowed = state == 1;
	}

	private void parseRecommend(JSONObject game) {
		int state = JsonUtils.getIntOr(game, "is_recommend_shop_wp", 0);
		recommendWp = state == 1;
		state = JsonUtils.getIntOr(game, "is_recommend_shop_dd", 0);
		recommendDd = state == 1;
	}
	
	/**
	 * Both the DD and ModelMatch sale types read the dd flag; every other type reads the wp flag.
	 */
	public boolean isRecommended(ProductItem.SaleType saleType) {
		if (saleType == ProductItem.SaleType.SaleType_DD) {
			return recommendDd;
		}
		if (saleType == ProductItem.SaleType.SaleType_ModelMatch) {
			return recommendDd;
		}
		return recommendWp;
	}
	
	private void parseZip(JSONObject game) {
		zipVer = JsonUtils.getStringOr(game, "zip_ver", "");
		zipUrl = JsonUtils.getStringOr(game, "zip_url", "");
	}
	
	private void parseZhenying(JSONObject game) {
		hasZhenyingFlag = JsonUtils.getStringOr(game, "hasZhenYing", "0");
	}

	private void parseTradeAddress(JSONObject game) {
		// The address list is read only when trade_type_ingame is 1, which is also the default;
		// otherwise tradeAddressMap is left untouched.
		tradeTypeIngame = JsonUtils.getStringOr(game, "trade_type_ingame", "1");
		if (!tradeTypeIngame.equals("1")) {
			return;
		}
		
		Object value = game.opt("game_trade_address");
		if (value == null) {
			return;
		}
		
		try {
			tradeAddressMap  = new TradeAddressMap(); 
			final JSONArray list = (JSONArray) value;
			int count = list.length();
			for(int i = 0; i < count; ++i) {
				final JSONObject obj = (JSONObject)list.get(i);
				
				// Entries without a zhenying name are skipped, and a repeated name replaces the
				// earlier one in the map.
				String zhenyingName = JsonUtils.getStringOr(obj, "zhenying", "");
				if (!zhenyingName.equals("")) {
					
					ParamStore params = new ParamStore();
					params.load(obj);
					tradeAddressMap.put(zhenyingName, params);
				}
			}
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
	}
	
	private void parseZbPlace(JSONObject game) {
		Object zbplace = game.opt("zbplace");
		if (zbplace == null) {
			return;
		}
		
		try {
			zbPlaces = new ZbPlaceList(); 
			final JSONArray list = (JSONArray) zbplace;
			int count = list.length();
			for(int i = 0; i < count; ++i) {
				// Every element must be a string; any other type fails this cast.
				final String place = (String)list.get(i); 
				zbPlaces.add(place);
			}
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
	}
	
	private void parseProductPost(JSONObject game) {
		Object value = game.opt("ProductPostParam");

		if (value == null) {
			return;
		}
		
		try {
			productPostMap = new ProductPostMap();
			final JSONArray list = (JSONArray) value;
			int count = list.length();
			for(int i = 0; i < count; ++i) {
				final JSONObject obj = (JSONObject)list.get(i);
				// Keyed by category: blank categories are dropped, and a repeated category keeps
				// the last entry.
				String category = JsonUtils.getStringOr(obj, "category", "");
				if (category.equals("")) {
					continue;
				}
				ParamStore ps = new ParamStore();
				ps.load(obj);
				productPostMap.put(category, ps);
			}
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
	}
	
	private void parseZhiye(JSONObject game) {
		hasZhiyeFlag = JsonUtils.getStringOr(game, "hasZhiYe", "0");
		// Only "0" skips the list, so a value such as "2" still loads it, although hasZhiye needs
		// exactly "1".
		if (hasZhiyeFlag.equals("0")) {
			return;
		}
		
		Object value = game.opt("zhiye");
		if (value == null) {
			return;
		}
		
		try {
			zhiyeList = new ZhiyeList();
			final JSONArray list = (JSONArray) value;
			final int count = list.length();
			for(int i = 0; i < count; ++i) {
				final JSONObject obj = (JSONObject)list.get(i);
				String zhiye = JsonUtils.getStringOr(obj, "name", "");
				if (!zhiye.equals("")) {
					String hint = JsonUtils.getStringOr(obj, "name_hint", "");
					zhiyeList.add(zhiye, hint);
				}
			}
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
	}
	
	private void parseDuanwei(JSONObject game) {
		// The count acts as an on/off switch here, and any nonzero value loads the list.
		duanweiCount = JsonUtils.getIntOr(game, "hasduanwei", 0);
		if (duanweiCount == 0) {
			return;
		}
		
		Object value = game.opt("duanwei");
		if (value == null) {
			return;
		}
		
		try {
			duanweiList = new DuanweiList();
			final JSONArray list = (JSONArray) value;
			final int count = list.length();
			for(int i = 0; i < count; ++i) {
				final JSONObject obj = (JSONObject)list.get(i);
				String duanwei = JsonUtils.getStringOr(obj, "name", "");
				if (!duanwei.equals("")) {
					String hint = JsonUtils.getStringOr(obj, "name_hint", "");
					duanweiList.add(duanwei, hint);
				}
			}
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
	}
	

	private void parseZhanli(JSONObject game) {
		// Same rule as duanwei: any nonzero haszhanli loads the list, while hasZhanli needs
		// exactly 1.
		zhanliCount = JsonUtils.getIntOr(game, "haszhanli", 0);
		if (zhanliCount == 0) {
			return;
		}
		
		Object value = game.opt("zhanli");
		if (value == null) {
			return;
		}
		
		try {
			zhanliList = new NameHintList();
			final JSONArray list = (JSONArray) value;
			final int count = list.length();
			for(int i = 0; i < count; ++i) {
				final JSONObject obj = (JSONObject)list.get(i);
				String zhanli = JsonUtils.getStringOr(obj, "name", "");
				if (!zhanli.equals("")) {
					String hint = JsonUtils.getStringOr(obj, "name_hint", "");
					zhanliList.add(zhanli, hint);
				}
			}
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Null unless the hasZhiYe flag is not "0" and a zhiye array was present.
	 */
	public ZhiyeList getZhiye() {
		return zhiyeList;
	}
	
	public DuanweiList getDuanwei() {
		return duanweiList;
	}
	
	public NameHintList getZhanli() {
		return zhanliList;
	}
	
	/**
	 * Parallel name and hint lists that add keeps at the same length, so index i in each belongs
	 * to one entry; add is private, so only ShopConfig fills it.
	 */
	public class ZhiyeList {
		private ArrayList<String> names = new ArrayList<String>();
		private ArrayList<String> hints = new ArrayList<String>();
		
		public int count() {
			return names.size();
		}
		
		public ArrayList<String> getNames() {
			// Returns the backing list itself, so changes made by a caller show up here.
			return names;
		}
		
		public ArrayList<String> getHints() {
			return hints;
		}
		
		private void add(String name, String hint) {
			names.add(name);
			hints.add(hint);
		}
	}
	
	public class DuanweiList {
		private ArrayList<String> names = new ArrayList<String>();
		private ArrayList<String> hints = new ArrayList<String>();
		
		public int count() {
			return names.size();
		}
		
		public ArrayList<String> getNames() {
			return names;
		}
		
		public ArrayList<String> getHints() {
			return hints;
		}
		
		/**
		 * Returns the first index whose name matches, or -1 for an empty name or no match.
		 */
		public int indexOf(String name) {
			if (name.length() > 0) {
				int size = names.size();
				for(int i = 0; i < size; ++i) {
					if (names.get(i).equals(name)) {
						return i;
					}
				}
			}
			return -1;
		}
		
		private void add(String name, String hint) {
			names.add(name);
			hints.add(hint);
		}
	}
	
	public class ZbPlaceList {
		private ArrayList<String> places = new ArrayList<String>();
		
		private void add(String place) {
			places.add(place);
		}
		
		public String[] toArray() {
			int count = places.size();
			// An empty list yields null rather than a zero-length array.
			if (count == 0) {
				return null;
			}
			
			String[] result = new String[count];
			places.toArray(result);
			return result;
		}
	}
	
	public class NameHintList {
		private ArrayList<String> names = new ArrayList<String>();
		private ArrayList<String> hints = new ArrayList<String>();
		
		public int count() {
			// Counts hints, which equals the name count because add appends to both lists.
			return hints.size();
		}
		
		public ArrayList<String> getNames() {
			return names;
		}
		
		public ArrayList<String> getHints() {
			return hints;
		}
		
		private void add(String name, String hint) {
			names.add(name);
			hints.add(hint);
		}
	}
	
	public class ProductPostMap {
		private HashMap<String, ParamStore> map = new HashMap<String, ParamStore>();
		
		public ParamStore get(String category) {
			return map.get(category);
		}
		
		private void put(String category, ParamStore pp) {
			map.put(category, pp);
		}
	}
	
	public class TradeAddressMap {
		private HashMap<String, ParamStore> map = new HashMap<String, ParamStore>();
		
		public ParamStore get(String zhenying) {
			ParamStore params = map.get(zhenying);
			// A zhenying with no entry falls back to the "default" entry, which may itself be
			// null; asking for "default" directly returns only its own lookup.
			if (params == null && !zhenying.equals("default")) {
				return map.get("default");
			}
			return params;
		}
		
		private void put(String zhenying, ParamStore params) {
			map.put(zhenying, params);
		}
	}
	
	
	public String getZipUrl() {
		return zipUrl;
	}
	
	public String getZipVer() {
		return zipVer;
	}
	
	/**
	 * Null when the file had no ProductPostParam section or was never loaded.
	 */
	public ProductPostMap getProductPostMap() {
		return productPostMap;
	}
	
	public ZbPlaceList getZbPlaces() {
		return zbPlaces;
	}
	
	public TradeAddressMap getTradeAddress() {
		return tradeAddressMap;
	}
	
}
