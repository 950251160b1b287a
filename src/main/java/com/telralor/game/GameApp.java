/*
 * Keeps the process-wide state for the app. onCreate stores the running Application in a static
 * field and starts a GameCore, and later lifecycle and memory callbacks are passed on to that
 * core. Static getters build each shared manager and the ApiClient on first call and return the
 * same object after that. They are synchronized so two threads that race on the first call still
 * end up with one object. Every static accessor here reads instance, so none may be called before
 * onCreate has run.
 */
package com.telralor.game;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;

import com.telralor.game.auction.AuctionManager;
import com.telralor.game.chongnengbase.AppInfo;
import com.telralor.game.core.GameCore;
import com.telralor.game.core.net.ApiClient;
import com.telralor.game.core.user.AccountManager;
import com.telralor.game.e.login.LoginManager;
import com.telralor.game.ui.welcome.LaunchActivity;
import com.telralor.game.welcome.WelcomeManager;

/**
 * The process-wide Application: starts GameCore and owns the app-wide managers, created on first
 * use.
 */
public class GameApp extends Application {
    /** Builds are made for one game; its code is the flavor. */
    public static final String FLAVOR = "wow";

    /**
     * Set once in onCreate. Until then it is null, and the static helpers that read it would throw
     * a NullPointerException.
     */
    private static GameApp instance;

    private GameCore core;
    private Activity currentActivity;
    /** Set when the user asked to quit; LaunchActivity then ends the process. */
    private boolean quitting;

    private LoginManager loginManager;
    private WelcomeManager welcomeManager;
    private AuctionManager auctionManager;
    private AccountManager accountManager;
    private ApiClient apiClient;

    @Override
    public void onCreate() {
        super.onCreate();
        // instance is stored before GameCore is built, so code that runs while the core starts up
        // can already use getInstance().
        instance = this;
        core = new GameCore(this);
        core.start();
    }

    @Override
    public void onTerminate() {
        // The core is shut down before the framework's own teardown runs.
        core.onDestroy();
        super.onTerminate();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        core.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        core.onTrimMemory(level);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        core.onConfigurationChanged(newConfig);
    }

    public static GameApp getInstance() {
        return instance;
    }

    public static GameApp fromContext(Context context) {
        // A null context falls back to the stored instance. Otherwise the application context is
        // cast, which holds because this class is the process's Application.
        return context == null ? instance : (GameApp) context.getApplicationContext();
    }

    public void setCurrentActivity(Activity activity) {
        this.currentActivity = activity;
    }

    public static boolean isDataLoaded() {
        // Reports the quitting flag. It returns false before onCreate has run, when there is no
        // instance.
        return instance != null && instance.quitting;
    }

    public static void markDataLoaded() {
        // Sets the same flag that isDataLoaded reads. It needs instance to be set.
        instance.quitting = true;
    }

    /** Brings back LaunchActivity with the quit extra, which closes the app. */
    public static void openLaunchScreen(Context context) {
        Intent intent = new Intent(context, LaunchActivity.class);
        intent.putExtra(LaunchActivity.QUIT_EXTRA, true);
        // CLEAR_TOP finishes every activity that sits above an existing LaunchActivity in the
        // task, so the intent reaches that LaunchActivity.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (!(context instanceof Activity)) {
            // A context that is not an activity has no task to start into, so Android requires
            // NEW_TASK for it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static boolean isDebug() {
        // Reads the debuggable flag from the installed app's manifest.
        return (instance.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean hasNoFlavor() {
        return FLAVOR.isEmpty();
    }

    /**
     * Exact, case-sensitive comparison: isFlavor("wow") is true and isFlavor("WOW") is false.
     */
    public static boolean isFlavor(String gameCode) {
        return FLAVOR.equals(gameCode);
    }

    public static String getVersionName(Context context) {
        return AppInfo.getVersionName(context == null ? instance : context);
    }

    public static synchronized LoginManager getAccountManager(Context context) {
        // Built once with the Application as its context and reused after that. The same lazy
        // pattern is used for the managers and the client below.
        if (instance.loginManager == null) {
            instance.loginManager = new LoginManager(instance);
        }
        return instance.loginManager;
    }

    public static synchronized WelcomeManager getSessionManager(Context context) {
        if (instance.welcomeManager == null) {
            instance.welcomeManager = new WelcomeManager(instance);
        }
        return instance.welcomeManager;
    }

    public static synchronized AuctionManager getImageManager(Context context) {
        if (instance.auctionManager == null) {
            instance.auctionManager = new AuctionManager(instance);
        }
        return instance.auctionManager;
    }

    public static synchronized AccountManager getShopManager(Context context) {
        if (instance.accountManager == null) {
            instance.accountManager = new AccountManager(instance);
        }
        return instance.accountManager;
    }

    public static AccountManager getUserManager(Context context) {
        // Returns the same AccountManager object as getShopManager.
        return getShopManager(context);
    }

    public static AccountManager getOrderManager(Context context) {
        return getShopManager(context);
    }

    public static synchronized ApiClient getHttpClient(Context context) {
        if (instance.apiClient == null) {
            // Returns one shared ApiClient, which getNetClient also returns.
            instance.apiClient = new ApiClient();
        }
        return instance.apiClient;
    }

    public static ApiClient getNetClient(Context context) {
        return getHttpClient(context);
    }
}
