/*
 * Builds one purchase-request record from a JSON object: fromJson copies keyed string values into
 * the public fields, turning category and state into ints and the three quantity fields into
 * floats, then fills gameName by looking up the game code through HomeDataManager. Every field
 * starts at an empty string or zero, so any field fromJson does not set keeps that value.
 */
package com.telralor.game.ui.user.shoujin;

import org.json.JSONObject;

import com.telralor.game.util.JsonUtils;
import com.telralor.game.util.NumberUtils;
import com.telralor.game.home.catalog.HomeDataManager;

// 收购详细信息
public class ShougouInfo {
	public String sgNo = "";
	public String shougouUuid = "";
	public String title = "";
	public int category = 0;
	public int state = 0;
	public float unitPrice = 0f;
	public float unitQty = 0f;
	public float shougouTotalQty = 0f;
	public String unitName = "";
	public String faction = "";
	public String server = "";
	public String region = "";
	public String game = "";
	public String gameName = "";
	public String createDate = "";
	public String endDate = "";

	static public ShougouInfo fromJson(JSONObject json) {
		ShougouInfo item = new ShougouInfo();

		item.sgNo = JsonUtils.getString(json, "sgno");
		item.shougouUuid = JsonUtils.getString(json, "shougou_uuid");
		item.title = JsonUtils.getString(json, "title");
		// category and state arrive as strings and go through Integer.valueOf, so each JSON value
		// must be an integer written as text.
		String tmpCategory = JsonUtils.getString(json, "category");
		item.category = Integer.valueOf(tmpCategory);

		String tmpState = JsonUtils.getString(json, "state");
		item.state = Integer.valueOf(tmpState);

		// The three numeric fields are read with an empty default and converted by
		// NumberUtils.parseFloat.
		String tmpPrice = JsonUtils.getStringOr(json, "unit_price", "");
		item.unitPrice = NumberUtils.parseFloat(tmpPrice);

		String tmpQty = JsonUtils.getStringOr(json, "unit_qty", "");
		item.unitQty = NumberUtils.parseFloat(tmpQty);

		String tmpTotalQty = JsonUtils.getStringOr(json, "shougou_total_qty", "");
		item.shougouTotalQty = NumberUtils.parseFloat(tmpTotalQty);

		item.unitName = JsonUtils.getStringOr(json, "unit_name", "");
		// The faction field is read from the key "zhenying".
		item.faction = JsonUtils.getStringOr(json, "zhenying", "");
		item.server = JsonUtils.getStringOr(json, "server", "");
		item.region = JsonUtils.getStringOr(json, "region", "");
		item.game = JsonUtils.getStringOr(json, "game", "");
		// Must come after game is read, because the name lookup takes item.game as its key.
		item.gameName = HomeDataManager.getInstance().getGameName(item.game);
		item.createDate = JsonUtils.getStringOr(json, "createdate", "");
		item.endDate = JsonUtils.getString(json, "enddate");

		return item;
	}


}
