/*
 * Drives the welcome flow. It keeps the navigation guide's seen version in SharedPreferences and
 * shows the guide when the installed version code is newer, and it remembers which update version
 * was already prompted. It also runs the resource check on a background thread, tracked by
 * loadState, and fetches update info over OkHttp into updateInfo. Finally, it loads the welcome
 * image through Universal Image Loader. For the config load, startConfigLoad sets LOADING and
 * starts the thread. LoadConfigRunnable then sets the final state and posts to the handler.
 * setReadyListener calls back at once unless a load is still running.
 */
package com.telralor.game.welcome;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;

import com.telralor.game.chongnengbase.AppInfo;
import com.telralor.game.chongnengbase.HttpUtil;
import com.telralor.game.roots.AppComponent;
import com.telralor.game.wow.R;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.util.List;

import org.apache.log4j.Logger;

public class WelcomeManager extends AppComponent {
	public interface ReadyListener {
		public void onReady();
    }
	final static Logger LOG = Logger.getLogger(WelcomeManager.class);
	
	public enum LoadState {
		UNLOAD,
		LOADING,
		LOADED
	}
	
	public static final String PREF_NAV_FILE = "welcome_nav_info";
	public static final String PREF_UPDATE_FILE = "update_info";
	public static final String KEY_PROMPT_VERSION = "np_prompt_version";
	public static final String EMPTY_STRING = "";
	private Context context = null;
	private NavInfo navInfo = null;
	private int appVersion = -1;
	private boolean forceUpdate = false;
	private boolean navEnabled = true;
	private boolean firstLaunch = true;
	private boolean welcomeShown = false;

	/**
	 * Package-visible so LoadConfigRunnable can write the final state; startLoading sets LOADING.
	 */
	LoadState loadState = LoadState.UNLOAD;
    private boolean needUpdate = false;
    /**
     * Written by UpdateCheckCallback, and stays null until a response parses.
     */
    UpdateInfo updateInfo = null;
    TypeToken<UpdateInfo> updateInfoType = new UpdateInfoTypeToken(this);
    /**
     * A separate flag from loadState, changed only through setReady.
     */
    boolean ready = true;

    public WelcomeManager(Context context) {
		super(context);
		this.context = context;
		// With null this only reads the stored state and saves nothing.
		initNavInfo(null);
	}
	
	public void initNavInfo(NavInfo navInfoFromServer) {
		this.navInfo = navInfoFromServer;
		// appVersion must be set before readNavInfo runs, since that method compares against it.
		appVersion = AppInfo.getVersionCode(context);
		if (navInfoFromServer != null) {
			saveNavInfo(this.navInfo);
		}
		// navInfo always ends up as the state re-derived from preferences, so showNav from the
		// server is not kept as given.
		this.navInfo = readNavInfo();
	}
	
	public NavInfo readNavInfo() {
		NavInfo navInfoFromSp = new NavInfo();
		
		SharedPreferences sp = context.getSharedPreferences(PREF_NAV_FILE, Context.MODE_PRIVATE);
		int versionFromSp = sp.getInt(NavInfo.KEY_VERSION, -1);
		
		navInfoFromSp.setVersion(versionFromSp);
		// The guide shows when the installed version code is above the stored one. Example: stored
		// 5 with app 6 gives true. With nothing stored, -1 gives true for any version code of 0 or
		// more. The stored show_nav flag is not read here.
		if (appVersion > versionFromSp) {
			navInfoFromSp.setShowNav(true);
		} else {
			navInfoFromSp.setShowNav(false);
		}
		LOG.info("=====> Welcome Master getNavInfoFromSp [SHOW_NAV:" + navInfoFromSp.isShowNav() + ", VERSION:" + navInfoFromSp.getVersion()+ ", appVer:" + appVersion + "]");
		return navInfoFromSp;
	}
	
	public void saveNavInfo(NavInfo navInfoFromSp) {
		LOG.debug("saveNavInfo");
		SharedPreferences sp = context.getSharedPreferences(PREF_NAV_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor e = sp.edit();
		e.putBoolean(NavInfo.KEY_SHOW_NAV, navInfoFromSp.isShowNav());
		e.putInt(NavInfo.KEY_VERSION, navInfoFromSp.getVersion());
		// commit writes synchronously, so the re-read below sees the new values.
		e.commit();
		
		navInfo = readNavInfo();
		LOG.info("=====> Welcome Master saveNavInfo [SHOW_NAV:" + navInfoFromSp.isShowNav() + ", VERSION:" + navInfoFromSp.getVersion() + "]");
	}
	
	public boolean isPromptedVersion(int versionCode) {
		SharedPreferences sp = context.getSharedPreferences(PREF_UPDATE_FILE, Context.MODE_PRIVATE);
		// Falls back to 0 when nothing is saved, so a versionCode of 0 counts as already prompted.
		int promptedVersionCode = sp.getInt(KEY_PROMPT_VERSION, 0);
		return (promptedVersionCode == versionCode);
	}

	public void savePromptVersion(int versionCode) {
		SharedPreferences sp = context.getSharedPreferences(PREF_UPDATE_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor e = sp.edit();
		e.putInt(KEY_PROMPT_VERSION, versionCode);
		e.commit();
	}

	public boolean shouldShowNav() {
		// navInfo is non-null after construction, because initNavInfo always ends with
		// readNavInfo.
		return navInfo.isShowNav();
	}

	public void updateNavVersion() {
		// Storing the current version code turns showNav off until a newer version code is
		// installed.
		navInfo.setVersion(appVersion);
		saveNavInfo(navInfo);
	}

	public void startConfigLoad() {
		// Each call makes a fresh thread, because a Thread can only be started once.
		new ConfigLoadThread().startLoading(null);
	}

	public void startConfigLoadAndNotify(ReadyListener ready) {
		new ConfigLoadThread().startLoading(ready);
	}

	public void checkUpdateInfo(@Nullable UpdateCheckListener listener) {
		final String channel = AppInfo.getChannel(this.getContext());
		final int version_code = AppInfo.getVersionCode(this.getContext());
		
		final String orgUrl = EMPTY_STRING;
		// The base address is followed by the app channel as a query parameter.
		final String url = String.format("%s?channel=%s", orgUrl, channel);

		LOG.info("=====> Welcome Master checkUpdateInfo url:" + url);

		// headers
		Request request;
		try {
			request = HttpUtil.RequestHeaders.withHeaders(new Request.Builder(), this.getContext()).url(url).build();
		} catch (IllegalArgumentException e) { // the update address is blank: no check
			LOG.error("=====> checkUpdateInfo no address: " + url);
			if (listener != null) {
				listener.onCheckResult(false);
			}
			return;
		}
		OkHttpClient client = new OkHttpClient();
		Call call = client.newCall(request);
		// A new client is made for each check, and the listener is called on OkHttp's background
		// thread.
		call.enqueue(new UpdateCheckCallback(this, listener));
    }
	
	public String describeUpdateInfo() {
		// updateInfo must be non-null here, since its fields are read directly.
		final String desc = "[updateType:" + this.updateInfo.updateType + ", version:" + this.updateInfo.version + "(" + AppInfo.getVersionName(this.getContext()) + "), versionCode:" + this.updateInfo.versionCode + "(" + AppInfo.getVersionCode(this.getContext())
				+ "), updateUrl:" + this.updateInfo.updateUrl + ", updateDescription:" + this.updateInfo.updateDescription + "]";
		return desc;
	}
	
	public boolean checkNeedUpdate() {
		// If no update info has arrived, the last computed result is returned (false at first).
		// Example: a server versionCode of 12 against an installed 11 gives true.
		if (this.updateInfo != null) {
			if (this.updateInfo.versionCode > AppInfo.getVersionCode(this.getContext())) {
				this.needUpdate = true;
			} else {
				this.needUpdate = false;
			}
		}
		return this.needUpdate;
	}

	public UpdateInfo getUpdateInfo() {
		return this.updateInfo;
	}
	
	public void setReadyListener(ReadyListener ready) {
        this.readyListener = ready;
        // UNLOAD covers both a load that never started and one that failed, so the listener fires
        // at once in those cases and after a load finishes; during LOADING it is only stored.
        if (loadState != LoadState.LOADING && this.readyListener != null) {
            this.readyListener.onReady();
        }
    }
	
	public LoadState getLoadState() {
		return loadState;
	}
	
	public boolean isReady() {
        return this.ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }
    
    public boolean isForceUpdate() {
		return forceUpdate;
	}

	public void setForceUpdate(boolean forceUpdate) {
		this.forceUpdate = forceUpdate;
	}
	
	public boolean isFirstLaunch() {
		return firstLaunch;
	}

	public void setFirstLaunch(boolean firstLaunch) {
		this.firstLaunch = firstLaunch;
	}

	public boolean isWelcomeShown() {
		return welcomeShown;
	}

	public void setWelcomeShown(boolean welcomeShown) {
		this.welcomeShown = welcomeShown;
	}

	public boolean isNavEnabled() {
		return navEnabled;
	}

	public void setNavEnabled(boolean showNav) {
		this.navEnabled = showNav;
	}
    
    public String getTopActivityInfo(Context context) {
    	String text = EMPTY_STRING;
    	
		
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);   
		// Asks for at most one running task, and the text reports its activity count and top
		// activity.
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);   

		if (runningTaskInfos != null)   
		{
			text += "Activity count:";
			text += runningTaskInfos.get(0).numActivities;
			text += "\nTop Activity:";
			text += runningTaskInfos.get(0).topActivity.toString();
		} 

    	return text;
    }

	class ConfigLoadThread  {
		/**
		 * The thread is created with the instance but only started by startLoading.
		 */
		Thread thread = new Thread(new LoadConfigRunnable(this));
		WelcomeManager owner = WelcomeManager.this;

		private ConfigLoadThread() {
		}

		public void startLoading(ReadyListener ready) {
			// A null listener leaves any earlier one in place.
			if (ready != null) {
				readyListener = ready;
			}
			// Set before the thread runs, so a setReadyListener right after this defers its callback.
			loadState = LoadState.LOADING;
			this.thread.start();
        }
	}
	
	class IdleThread {
		Thread thread = new Thread(new IdleRunnable(this));

		private IdleThread() {
		}

		public void start() {
			this.thread.start();
        }
	}

	/**
	 * Shared by setReadyListener and startLoading.
	 */
	ReadyListener readyListener = null;
	/**
	 * Built while the manager is constructed; LoadConfigRunnable sends message 1 to it.
	 */
	public Handler handler = new WelcomeHandler(this);

	public class WelcomeImageLoader {
		String imageUri = EMPTY_STRING;
		ImageLoadedListener imageListener = null;
		public void load(String key, String url, ImageLoadedListener listener) {
			// A null or empty URL starts no load, so the listener is never called.
			if (url != null && !url.equals(EMPTY_STRING)) {
				imageUri = url;
				imageListener = listener;
				// The bitmap is stretched to exactly 100 by 100 in RGB_565 and cached in memory
				// and on disk. The welcome drawable is shown while loading and on failure.
				ImageSize targetSize = new ImageSize(100, 100); // result Bitmap
																// will be
																// fit to this
																// size
				DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.game_welcome).showImageOnFail(R.drawable.game_welcome)
						.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(false)
						.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
						.build();
				ImageLoader.getInstance().loadImage(imageUri, targetSize, options, new ImageLoadListener(this));
			}
		}
	}

	public interface ImageLoadedListener {
		public void onImageLoaded(String imageUri, View view, Bitmap loadedImage);
	}

	public class ViewMode {
		/**
		 * 0 is the first-visit mode and 1 is the returning mode.
		 */
		public static final int MODE_FIRST_TIME = 0;
		public static final int MODE_RETURNING = 1;
	}
	
	public interface UpdateCheckListener {
		void onCheckResult(boolean success);
	}
	
	public enum UpdateType {
		ACTIVE,  	// 主动检查
		FORCE,		// 强制更新
		OPTIONAL;	// 可选择更新
	}
}
