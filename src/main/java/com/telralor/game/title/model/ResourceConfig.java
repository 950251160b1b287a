/*
 * Plain data holder: a title, a code, an update time, and lists of styles and extras.
 */
package com.telralor.game.title.model;

import java.util.List;

public class ResourceConfig {
	public String title;
	public int code;
	public long updatedAt;
	public List<ResourceStyle> styles;
	public List<ResourceExtra> entries;
}
