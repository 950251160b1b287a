/*
 * Plain data holder with three short fields and six int layout measures.
 */
package com.telralor.game.title.model;

public class ResourceStyle { 
	public short kind;
	public short flag;
	public short level;
	public int width;
	public int height;
	public int offsetX;
	public int offsetY;
	public int padding;
	public int margin;
}
