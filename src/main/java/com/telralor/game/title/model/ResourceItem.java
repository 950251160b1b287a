/*
 * Plain data holder for a resource's text fields, url, path, id, type and state.
 */
package com.telralor.game.title.model;

public class ResourceItem {
	public String name;
	public String label;
	public String description;
	public String url;
	public String path;
	public int id;
	public int type;
	public int state;
}
