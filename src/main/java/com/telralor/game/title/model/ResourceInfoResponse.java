/*
 * Gson model for a resource-info reply. Each field is filled from the JSON key named in its
 * annotation, and those keys differ from the field names.
 */
package com.telralor.game.title.model;

import com.telralor.game.resource.model.ResourceInfo;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResourceInfoResponse {
	@SerializedName("version")
	public long version;
	@SerializedName("result")
	public int code;
	@SerializedName("retMsg")
	public String message;
	@SerializedName("resourceInfoData")
	public List<ResourceInfo> resourceList;
}
