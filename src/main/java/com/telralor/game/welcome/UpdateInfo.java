/*
 * Gson model of the update check response. Each field is filled from the JSON key of the same
 * name, and absent keys leave 0 or null.
 */
package com.telralor.game.welcome;

import com.google.gson.annotations.SerializedName;

public class UpdateInfo {
	
	@SerializedName("updateType")
	public  int updateType;

	@SerializedName("version")
	public  String version;

	@SerializedName("versionCode")
	public  int versionCode;

	@SerializedName("updateUrl")
	public  String updateUrl;

	@SerializedName("updateDescription")
	public  String updateDescription;
}
