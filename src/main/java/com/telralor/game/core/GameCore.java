/*
 * Owns the game's app-wide services for one Context and brings them up and down in pairs. start
 * turns on a network broadcast receiver, the image loader, stats launching and resource checks,
 * and adds crash reporting and stats tracking only on Wi-Fi. stop releases the receiver, loader,
 * stats and resource checker. Both run once: the flags make repeat calls do nothing, stop does
 * nothing unless start ran, and once stopped the instance cannot start again. onDestroy leads into
 * stop, while the connection manager is created lazily and closed separately.
 */
package com.telralor.game.core;

import android.content.Context;
import android.content.res.Configuration;

import com.telralor.game.chongnengbase.FileUtils;
import com.telralor.game.chongnengbase.GameModule;
import com.telralor.game.chongnengbase.NetUtil;
import com.telralor.game.chongnengbase.stats.StatsLauncher;
import com.telralor.game.chongnengbase.stats.StatsTracker;
import com.telralor.game.chongnengbase.bugreport.BugReporter;
import com.telralor.game.connection.ConnectionManager;
import com.telralor.game.receiver.NetBroadcastReceiver;
import com.telralor.game.resource.ResourceChecker;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

import org.apache.log4j.Logger;

public class GameCore implements GameModule {
	private static final Logger logger = Logger.getLogger(GameCore.class);
	private Context context;

	private ConnectionManager connectionManager;
	
	/**
	 * Both flags only ever change from false to true.
	 */
	private boolean started = false;
	private boolean stopped = false;

	NetBroadcastReceiver netReceiver;
	
	@Override
	public void onPause() {
	}
	
	@Override
	public void onDestroy() {
		stop();
	}
	
	@Override
	public void onConfigurationChanged(Configuration configuration) {
		
	}
	
	@Override
	public void onLowMemory() {
	}
	
	@Override
	public void onTrimMemory(int level) {
	}

	@Override
	public Context getContext() {
		return context;
	}
	
	public void start() {
		if (started) {
			return;
		}
		started = true;
		
		// The network type is checked once, at start; if the device is not on Wi-Fi then, these
		// two services are never initialised by this instance.
		if (NetUtil.NetType.NET_TYPE_WIFI == NetUtil.getNetType(getContext())) {
			BugReporter.getInstance().init();
			StatsTracker.getInstance().start();
		}
		
		prepareModules();
		registerNetReceiver();

		initImageLoader();
		
		StatsLauncher.launch();
		ResourceChecker.getInstance().init(getContext());
	}
	
	public void stop() {
		if (!started || stopped) {
			return;
		}
		stopped = true;
		
		releaseModules();
		unregisterNetReceiver();
		destroyImageLoader();
		
		StatsLauncher.close();
		ResourceChecker.getInstance().release();
	}

	public GameCore(Context context) {
		logger.info("GameCore construct");
		this.context = context;
	}
	
	private void prepareModules() {
	}
	
	private void releaseModules() {
		
	}
	
	private void initImageLoader() {
		// Image disk cache goes under the external "/Cache/Image" path when FileUtils returns one;
		// otherwise the builder keeps its own default cache.
		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(getContext());
		String path;
		if ((path = FileUtils.getExternalPath("/Cache/Image")) != null) {
			builder.diskCache(new UnlimitedDiscCache(new File(path)));
		}
		builder.diskCacheFileCount(50);
		// 10 * 1024 * 1024 = 10,485,760 bytes.
		builder.diskCacheSize(10 * 1024 * 1024);
		
		ImageLoaderConfiguration configuration = builder.build();
		ImageLoader.getInstance().init(configuration);
	}
	
	private void destroyImageLoader() {
		// ImageLoader is a process-wide singleton, so after this it must be initialised again
		// before any further use.
		ImageLoader.getInstance().destroy();
	}
	
	private void registerNetReceiver() {
		netReceiver = new NetBroadcastReceiver();
		netReceiver.register(getContext());
	}

	private void unregisterNetReceiver() {
		// The null check covers stop paths where no receiver was registered, and clearing the
		// field makes a second call a no-op.
		if (netReceiver != null) {
			netReceiver.unregister(getContext());
			netReceiver = null;
		}
	}
	
	public ConnectionManager getConnectionManager() {
		// Created on first request and kept across stop().
		if (connectionManager == null)
			connectionManager = new ConnectionManager(getContext());
		return connectionManager;
	}
	
	public void stopConnection() {
		// The instance is closed but the field is kept, so a later getConnectionManager returns
		// the same closed manager.
		if (connectionManager != null)
			connectionManager.close();
	}
}
