/*
 * Fetches the tag list for a game and category and keeps the parsed tags in memory. setParams must
 * come before load, which sets the URL, parameters, GET method and caching and then sends. The
 * response returns through handleResult, which parses it only if the transfer succeeded and then
 * passes the outcome on to HttpRequest.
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

public class TagList extends HttpRequest  {
	String game;
	String category;
	int type;
	private ArrayList<Tag> tags = new ArrayList<Tag>();
	
	public void setParams(String game, int type, String category)
	{
		this.game = game;
		this.type = type;
		this.category = category;
	}
	
	public int getCount() {
		return this.tags.size();
	}

	public Object getItemObject(int index) {
		return tags.get(index);
	}
	
	public Tag getTag(int index) {
		return tags.get(index);
	}

	public void clear() {
		tags.clear();
	}
	
	@Override
	protected void handleResult(boolean gotData, String strResult)
	{
		if(gotData) {
			// A parse failure turns a successful transfer into a failed result for the superclass.
			gotData = parseResponse(strResult);
		}
		
		super.handleResult(gotData, strResult);
	}
	
	/**
	 * Appends one Tag per element of the tags array without clearing the list, so a repeated load
	 * adds to earlier entries unless clear is called first. Tags parsed before a JSONException
	 * stay in the list.
	 */
	public boolean parseResponse(String strResult) {
		try {
			JSONObject jsonObject = new JSONObject(strResult);
			
			if (!AppUtils.isStatusOk(jsonObject, strResult)) {
				return false;
			}
			
			JSONArray tagsArray = jsonObject.getJSONArray("tags");
			
			for (int i = 0; i < tagsArray.length(); ++i) {
				JSONObject item = (JSONObject)tagsArray.get(i);
				Tag tag = new Tag();
				tag.tagId = JsonUtils.getStringOr(item, "tagid", "");
				tag.title = JsonUtils.getStringOr(item, "title", "");
				tag.zbLevel = JsonUtils.getStringOr(item, "zblevel", "");
				tag.zbPlace = JsonUtils.getStringOr(item, "zbplace", "");
				tag.primaryExtra = JsonUtils.getStringOr(item, "", "");
				tag.secondaryExtra = JsonUtils.getStringOr(item, "", "");
				tag.zbLimit = JsonUtils.getStringOr(item, "zblimit", "");
				tag.needRoleLevel = JsonUtils.getStringOr(item, "needrolelevel", "");
				this.tags.add(tag);
			}
		} 
		catch (JSONException ex) {
			ex.printStackTrace();
			return false;
		}
		
		return true;		
	}

	public String getUrl() {
		return String.format("%s/mall/index.php/seller/add/tag_list", ApiConfig.BASE_URL);
	}
	
	/**
	 * Only category and game are sent, both taken from setParams.
	 */
	private void addParams() {
		addParam("category", category);
		addParam("game", game);
	}
	
	public void load() {
		setUrl(getUrl());
		addParams();
		setMethod(HttpRequest.METHOD_GET);
		setCacheable(true);
		send();		
	}
	
	/**
	 * An inner class, so an instance needs an enclosing TagList. parseResponse sets all eight
	 * fields with an empty-string fallback.
	 */
	public class Tag {
		public String tagId;
		public String title;
		public String zbLevel;
		public String zbPlace;
		public String primaryExtra;
		public String secondaryExtra;
		public String zbLimit;
		public String needRoleLevel;
	}
}
