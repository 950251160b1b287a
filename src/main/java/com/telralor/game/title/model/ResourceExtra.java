/*
 * Plain data holder with two short fields and one int value.
 */
package com.telralor.game.title.model;

public class ResourceExtra { 
	public short index;
	public short mode;
	public int value;
}
