/*
 * Contract for taking a ProductItem as data source and loading data for a user name.
 */
package com.telralor.game.auction;

import com.telralor.game.home.catalog.ProductItem;

public interface GameDataSetter
{
	public final static String TAG = "IGameDataSetter";
	
	public void setDataSource(final ProductItem item);
	
	boolean loadData(String userName);
}
