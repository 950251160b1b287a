package com.telralor.game.core.user;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.telralor.game.GameApp;
import com.telralor.game.core.FormCallback;
import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.e.login.LoginInfo;
import com.telralor.game.e.login.LoginManager;
import com.telralor.game.e.login.UiCallbacks;
import com.telralor.game.ui.login.LoginActivity;

/**
 * The logged-in user's state: the user info, the editable profile and the settings kept on the
 * phone. LoginManager fills the user info at log-in; refreshUserInfo and requestUserInfo fetch it
 * again.
 */
public class AccountManager {

    static final String USER_INFO_URL = "/mall/index.php/user/get_user_info";

    private static final String PREFS_NAME = "account_settings";
    private static final String KEY_PLAYER_DETAIL = "player_detail_expanded";
    private static final String KEY_SELLER_DETAIL = "seller_detail_expanded";

    // What last changed: 0 start, 1 log-in done, 2 logged out, 3 profile, 5 orders or goods.
    private static int status = 0;

    final Context context;
    UserInfo userInfo = new UserInfo();
    UserProfile userProfile = null;
    private String withdrawAccount = null;

    public AccountManager(Context context) {
        this.context = context;
    }

    public static void setStatus(int value) {
        status = value;
    }

    public static String getCurrentUserId() {
        return GameApp.getShopManager(null).getUserInfo().getUuid();
    }

    public static boolean isUserChanged(String cachedUserId) {
        return !cachedUserId.equals(getCurrentUserId());
    }

    public boolean isReady() {
        return context != null;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public UserProfile getUserProfile() {
        return userProfile;
    }

    public void clear() {
        userInfo = new UserInfo();
        userProfile = null;
        withdrawAccount = null;
    }

    /**
     * Goes on at once when logged in; otherwise opens the log-in screen and tells the caller that
     * it may not go on yet.
     */
    public void requestLogin(FormCallback callback) {
        boolean loggedIn = GameApp.getAccountManager(context).isLoggedIn();
        if (!loggedIn) {
            Intent intent = new Intent(context, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        if (callback.isValid()) {
            callback.onLoaded(loggedIn);
        }
    }

    public void refreshUserInfo(ApiConfig.ApiResultCallback callback) {
        GameApp.getHttpClient(context).post(ApiConfig.BASE_URL + USER_INFO_URL, null, true,
                new UserInfoCallback(this, callback, null));
    }

    public void refreshUserInfo(UiCallbacks.LoginResultCallback callback) {
        refreshUserInfo(new UserRefreshCallback(this, callback));
    }

    /**
     * Fetches the user info and the profile, then calls onLoaded.
     */
    public void requestUserInfo(FormCallback callback) {
        GameApp.getHttpClient(context).post(ApiConfig.BASE_URL + USER_INFO_URL, null, true,
                new UserInfoCallback(this, null, callback));
    }

    public boolean isAutoLogin() {
        return context.getSharedPreferences(LoginManager.PREFS_NAME, 0).getBoolean(LoginInfo.AUTO_LOGIN, false);
    }

    public void setOptionChecked(boolean autoLogin) {
        context.getSharedPreferences(LoginManager.PREFS_NAME, 0).edit().putBoolean(LoginInfo.AUTO_LOGIN, autoLogin).commit();
    }

    public boolean isPlayerDetailExpanded() {
        return getSettings().getBoolean(KEY_PLAYER_DETAIL, false);
    }

    public void setPlayerDetailExpanded(boolean expanded) {
        getSettings().edit().putBoolean(KEY_PLAYER_DETAIL, expanded).commit();
    }

    public boolean isSellerDetailExpanded() {
        return getSettings().getBoolean(KEY_SELLER_DETAIL, false);
    }

    public void setSellerDetailExpanded(boolean expanded) {
        getSettings().edit().putBoolean(KEY_SELLER_DETAIL, expanded).commit();
    }

    public void setWithdrawAccount(String accountId) {
        withdrawAccount = accountId;
    }

    private SharedPreferences getSettings() {
        return context.getSharedPreferences(PREFS_NAME, 0);
    }
}
