/*
 * Gson data class for one title; each picture comes in a normal and a gray form, and missing keys
 * leave null or 0.
 */
package com.telralor.game.title.model;

/**
 * One title of the resource service (an entry of TitleResponse), read by Gson under its field
 * names; the gray pictures show a title not yet held.
 */
public class TitleInfo {
	public int id;
	public String name;
	public String description;
	public String smallImg;
	public String largeImg;
	public String viewImg;
	public String smallImgGray;
	public String largeImgGray;
	public String viewImgGray;
	public int style;
}
