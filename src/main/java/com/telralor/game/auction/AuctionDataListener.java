/*
 * Forwards each platform notice to the owning manager's listener, but only while that listener is
 * set and reports itself active; otherwise the notice is dropped.
 */
package com.telralor.game.auction;

import com.telralor.game.home.catalog.PlatformNotice;

class AuctionDataListener implements PlatformNotice.NoticeListener
{
	final AuctionManager	owner;
	
	AuctionDataListener(AuctionManager owner)
	{
		this.owner = owner;
	}

	@Override
	public void onNotice(String data, String message) 
	{
		if (null != this.owner.listener && this.owner.listener.isActive()) {
			this.owner.listener.onResult(data, message);
		}
	}
	
}
