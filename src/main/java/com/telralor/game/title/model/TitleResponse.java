/*
 * Gson model for the title config reply. Its annotated keys are the same ones TitleConfigManager
 * writes when it caches the config.
 */
package com.telralor.game.title.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TitleResponse {
	@SerializedName("version")
	public long version;
	@SerializedName("result")
	public int code;
	@SerializedName("retMsg")
	public String message;
	@SerializedName("resourceTitleInfoData")
	public List<TitleInfo> titleList;
}
