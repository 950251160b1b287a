/*
 * Callback for the game data load that AuctionManager starts: it stores the load result in the
 * manager's ready flag and, only on success, asks DataRefresher for refresh 1, with the manager
 * receiving the event.
 */
package com.telralor.game.auction;

import com.telralor.game.home.catalog.HomeDataManager;
import com.telralor.game.order.auction.refresh.DataRefresher;

class AuctionGameListener implements HomeDataManager.LoadCallback 
{
	final AuctionManager	owner;
	
	AuctionGameListener(AuctionManager owner)
	{
		this.owner = owner;
	}
	
	@Override
	public boolean isActive() 
	{
		return true;
	}

	@Override
	public void onGameLoaded(String gameTag, boolean success) 
	{
		this.owner.ready = success;
		
		if (!success) return;
		
		DataRefresher.getInstance().request(1, this.owner);
	}
	
	
}
