/*
 * Plain data holder: a named group whose entries each have a name and a list of tag strings.
 */
package com.telralor.game.auction;

import java.util.ArrayList;

public class AuctionGroup 
{
	public static class AuctionItem
	{
		public String name;
		public ArrayList<String> tags = new ArrayList<String>();
	}
	
	public String name;
	public ArrayList<AuctionItem> entries = new ArrayList<AuctionItem>();	
}
