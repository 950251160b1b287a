/*
 * Runs a load chain and reports its result to a single AuctionListener. setListener stores the
 * listener and starts the home data load. onHomeLoaded records success in ready, then either loads
 * game data through AuctionGameListener, which may overwrite ready and then requests a refresh, or
 * requests refresh 1 directly. When DataRefresher reports back, onRefresh ignores its arguments,
 * passes the current ready value to an active listener, and always requests platform notices,
 * which reach the same listener through AuctionDataListener.
 */
package com.telralor.game.auction;

import android.content.Context;

import com.telralor.game.GameApp;
import com.telralor.game.home.catalog.HomeDataManager;
import com.telralor.game.home.catalog.PlatformNotice;
import com.telralor.game.order.auction.refresh.DataRefresher;
import com.telralor.game.roots.AppComponent;

import org.apache.log4j.Logger;

public class AuctionManager extends AppComponent implements HomeDataManager.UpdateListener, DataRefresher.EventListener
{
	public final static String GAME_TAG = "auction_GameTag";
	public final static String ITEM_CODE = "auction_ItemCode";
	
	private final static Logger LOG = Logger.getLogger(AuctionManager.class);
	
	/**
	 * Package-private so AuctionGameListener can set it; its later write replaces the value set in
	 * onHomeLoaded.
	 */
	boolean ready = false;
	AuctionListener listener;
	
	public interface AuctionListener
	{
		void onStateChanged(boolean ready);
		void onResult(String data, String message);
		boolean isActive();
	}
	
	public AuctionManager(Context context) 
	{
		super(context);
	}

	@Override
	public boolean isActive() 
	{
		return true;
	}
	
	public boolean isReady() { return this.ready; }
	
	/**
	 * Starts the home data load with this manager as its listener on every call.
	 */
	public void setListener(AuctionListener listener)
	{
		this.listener = listener;
		HomeDataManager.getInstance().start(this);
	}
	
	@Override
	public void onHomeLoaded(boolean success)
	{
		ready = success;
		if (!GameApp.hasNoFlavor())
			HomeDataManager.getInstance().load("wow", new AuctionGameListener(this));
		else {
			DataRefresher.getInstance().request(1, this);
		}
	}
	
	@Override
	public void onRefresh(int what, boolean success)
	{
		notifyListeners();
	}
	
	private void notifyListeners()
	{
		if (null != this.listener && this.listener.isActive()) {
			this.listener.onStateChanged(this.ready);
		}
		PlatformNotice.getInstance().requestNotices(new AuctionDataListener(this));
	}
}
