/*
 * Gson data class for one resource entry. Every field but typeData is matched by its own name,
 * while typeData reads the JSON key resourceTypeData into a ResourceItem. Missing keys leave 0 or
 * null.
 */
package com.telralor.game.resource.model;

import com.telralor.game.title.model.ResourceItem;
import com.google.gson.annotations.SerializedName;

/**
 * One gift or prop of the resource service (an entry of ResourceInfoResponse), read by Gson under
 * its field names.
 */
public class ResourceInfo {
	public long id;
	public int type;
	@SerializedName("resourceTypeData")
	public ResourceItem typeData;
	public String name;
	public String description;
	public int price;
	public String attr;
	public String smallImg;
	public String largeImg;
	public String viewImg;
	public String viewInfo;
	public int useType;
	public long useTime;
	public int sortOrder;
	public String updateTime;
	public int usePower;
}
