/*
 * Keeps the logged-in user's info, editable profile and game roles, plus the settings stored on
 * the phone. Both refreshUserInfo forms and requestUserInfo post to the same user-info path and
 * pass the reply to UserInfoCallback, which writes straight into this manager's userInfo and
 * userProfile fields. Roles are stored in SharedPreferences as one Gson JSON list per user uuid.
 * loadRoles reloads that list whenever the uuid differs from rolesOwner, so every role method goes
 * through it first. clear resets only the in-memory state and leaves stored roles and settings in
 * place.
 */
package com.telralor.game.core.user;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telralor.game.GameApp;
import com.telralor.game.core.FormCallback;
import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.e.login.LoginInfo;
import com.telralor.game.e.login.LoginManager;
import com.telralor.game.e.login.UiCallbacks;
import com.telralor.game.logic.user.role.RoleInfo;
import com.telralor.game.ui.login.LoginActivity;
import com.telralor.game.ui.user.gesture.GestureManager;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The logged-in user's state: the user info, the editable profile, the user's game roles and
 * the settings kept on the phone. LoginManager fills the user info at log-in; refreshUserInfo
 * and requestUserInfo fetch it again.
 */
public class AccountManager {

    /**
     * A relative path; every request here puts ApiConfig.BASE_URL in front of it.
     */
    static final String USER_INFO_URL = "/mall/index.php/user/get_user_info";

    private static final String PREFS_NAME = "account_settings";
    private static final String KEY_PLAYER_DETAIL = "player_detail_expanded";
    private static final String KEY_SELLER_DETAIL = "seller_detail_expanded";
    /**
     * Prefix of the per-user roles key, with the user's uuid appended: uuid "abc" gives the key
     * "roles_abc".
     */
    private static final String KEY_ROLES = "roles_";

    // What last changed: 0 start, 1 log-in done, 2 logged out, 3 profile, 5 orders or goods.
    private static int status = 0;

    /**
     * Package-visible so that UserInfoCallback can pass it to GameApp.getAccountManager; it is
     * also the only thing isReady checks.
     */
    final Context context;
    /**
     * Package-visible because UserInfoCallback fills it in place. It starts as an empty UserInfo
     * and clear replaces it with a new one, so it is never null here.
     */
    UserInfo userInfo = new UserInfo();
    /**
     * Null until a user-info reply with status 1 arrives, so getUserProfile can return null.
     */
    UserProfile userProfile = null;
    private String withdrawAccount = null;
    private GestureManager gestureManager;
    // The roles of the user whose uuid is rolesOwner, kept on the phone per user.
    private ArrayList<RoleInfo> roles = new ArrayList<RoleInfo>();
    /**
     * A null value forces the next loadRoles to read from settings; clear resets it so the next
     * user's roles are reloaded.
     */
    private String rolesOwner = null;
    // The server picked per game when no role is used.
    private final HashMap<String, RoleInfo> currentRoles = new HashMap<String, RoleInfo>();

    public AccountManager(Context context) {
        this.context = context;
    }

    /**
     * status is static, so every AccountManager instance and every caller of isUserChanged share
     * it.
     */
    public static void setStatus(int value) {
        status = value;
    }

    public static String getCurrentUserId() {
        // Reads the uuid through GameApp.getShopManager(null), not from this instance's userInfo.
        return GameApp.getShopManager(null).getUserInfo().getUuid();
    }

    /**
     * True when the user is another than the cached one, or when the user's info changed (status 3,
     * a new nickname, studio or VIP) since the last ask, which takes the change.
     */
    public static boolean isUserChanged(String cachedUserId) {
        // Reading status 3 resets it to 0, so only the first caller after a profile change sees
        // true. Later callers fall back to comparing ids. cachedUserId must not be null, or equals
        // throws.
        boolean infoChanged = status == 3;
        if (infoChanged) {
            status = 0;
        }
        return infoChanged || !cachedUserId.equals(getCurrentUserId());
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

    /**
     * Stored roles stay under the old uuid's key; only the in-memory owner is dropped, so roles
     * come back if that user logs in again.
     */
    public void clear() {
        userInfo = new UserInfo();
        userProfile = null;
        withdrawAccount = null;
        rolesOwner = null;
        currentRoles.clear();
    }

    /**
     * Goes on at once when logged in; otherwise opens the log-in screen and tells the caller that
     * it may not go on yet.
     */
    public void requestLogin(FormCallback callback) {
        boolean loggedIn = GameApp.getAccountManager(context).isLoggedIn();
        if (!loggedIn) {
            Intent intent = new Intent(context, LoginActivity.class);
            // The new-task flag is needed because context may not be an Activity, and Android
            // requires this flag to start an activity from such a context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        // The callback gets false while the log-in screen is open, so the caller has to try again
        // after logging in. It runs only when isValid says it still wants the answer.
        if (callback.isValid()) {
            callback.onLoaded(loggedIn);
        }
    }

    public void refreshUserInfo(ApiConfig.ApiResultCallback callback) {
        // Only the ApiResultCallback gets the outcome here; no FormCallback is given.
        GameApp.getHttpClient(context).post(ApiConfig.BASE_URL + USER_INFO_URL, null, true,
                new UserInfoCallback(this, callback, null));
    }

    public void refreshUserInfo(UiCallbacks.LoginResultCallback callback) {
        // UserRefreshCallback turns the status into a log-in result, passing this manager's live
        // userInfo on status 1.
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
        // Uses LoginManager's preferences file, not this class's account_settings file; the
        // default when unset is false.
        return context.getSharedPreferences(LoginManager.PREFS_NAME, Context.MODE_PRIVATE).getBoolean(LoginInfo.AUTO_LOGIN, false);
    }

    public void setOptionChecked(boolean autoLogin) {
        context.getSharedPreferences(LoginManager.PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(LoginInfo.AUTO_LOGIN, autoLogin).commit();
    }

    public boolean isPlayerDetailExpanded() {
        return getSettings().getBoolean(KEY_PLAYER_DETAIL, false);
    }

    public void setPlayerDetailExpanded(boolean expanded) {
        // commit writes synchronously, so the value is stored before the call returns.
        getSettings().edit().putBoolean(KEY_PLAYER_DETAIL, expanded).commit();
    }

    public boolean isSellerDetailExpanded() {
        return getSettings().getBoolean(KEY_SELLER_DETAIL, false);
    }

    public void setSellerDetailExpanded(boolean expanded) {
        getSettings().edit().putBoolean(KEY_SELLER_DETAIL, expanded).commit();
    }

    /** Asks the server to text the user a code for setting the pay password. */
    public void sendPayPswdRequest(String userId, ApiConfig.ApiResultCallback callback) {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("userid", userId));
        GameApp.getHttpClient(context).post(ApiConfig.BASE_URL + "/mall/index.php/user/send_pay_password_code",
                params, true, callback);
    }

    public GestureManager getGestureManager() {
        // Created on first use and then reused for this manager's life.
        if (gestureManager == null) {
            gestureManager = new GestureManager(context);
        }
        return gestureManager;
    }

    public void setWithdrawAccount(String accountId) {
        // Only kept in memory; clear resets it to null.
        withdrawAccount = accountId;
    }

    /**
     * The role at index among the game's roles, or with a null index the game's default role;
     * null when there is none.
     */
    public RoleInfo findRole(String gameTag, Integer index) {
        List<RoleInfo> gameRoles = getRoles(gameTag);
        if (index != null) {
            // An index outside the game's list gives null: with two roles, index 2 or -1 returns
            // null.
            return index >= 0 && index < gameRoles.size() ? gameRoles.get(index) : null;
        }
        // With a null index, the first role whose selected flag is set is returned; setDefaultRole
        // leaves at most one such role per game.
        for (RoleInfo role : gameRoles) {
            if (role.selected) {
                return role;
            }
        }
        return null;
    }

    /**
     * The region, server and faction picked for a game. With create, one is made when none was
     * picked yet, starting from the game's default role.
     */
    public RoleInfo findDefaultRole(String gameTag, boolean create) {
        // The pick is cached per game in currentRoles. With create false, a game never picked
        // gives null.
        RoleInfo current = currentRoles.get(gameTag);
        if (current == null && create) {
            current = new RoleInfo();
            current.gameTag = gameTag;
            // Copies only roleName, region, server and zhenying into a separate object, so editing
            // the pick never changes the stored roles. With no default role, the fields stay at
            // RoleInfo's defaults.
            RoleInfo role = findRole(gameTag, null);
            if (role != null) {
                current.roleName = role.roleName;
                current.region = role.region;
                current.server = role.server;
                current.zhenying = role.zhenying;
            }
            // The pick stays until setDefaultRole removes it for that game or clear drops all
            // picks.
            currentRoles.put(gameTag, current);
        }
        return current;
    }

    public List<RoleInfo> getRoles(String gameTag) {
        List<RoleInfo> gameRoles = new ArrayList<RoleInfo>();
        // The returned list is new, but its elements are the same objects held in roles. That is
        // why setDefaultRole can change them and then persist them with saveRoles.
        for (RoleInfo role : loadRoles()) {
            if (role.gameTag.equals(gameTag)) {
                gameRoles.add(role);
            }
        }
        return gameRoles;
    }

    public boolean hasRole(String gameTag, String roleKey) {
        for (RoleInfo role : getRoles(gameTag)) {
            if (role.roleKey.equals(roleKey)) {
                return true;
            }
        }
        return false;
    }

    public void addRole(RoleInfo role) {
        // Appends to the current user's list without checking for duplicates; hasRole can test
        // first.
        loadRoles().add(role);
        saveRoles();
    }

    public void setDefaultRole(String gameTag, String roleId) {
        for (RoleInfo role : getRoles(gameTag)) {
            // Every role of the game is rewritten, so only a role with a matching roleId ends up
            // selected. An unknown roleId leaves none selected.
            role.selected = role.roleId.equals(roleId);
        }
        // Drops the cached pick so that the next findDefaultRole with create rebuilds it from the
        // new default role.
        currentRoles.remove(gameTag);
        saveRoles();
    }

    /**
     * Reports status 1 when the role is one of the user's roles, which hold all its details.
     */
    public void loadRoleDetail(RoleInfo role, ApiConfig.ApiResultCallback callback) {
        // Answers at once without a network call, comparing through List.contains, which means
        // RoleInfo.equals.
        boolean known = loadRoles().contains(role);
        callback.onResult(known ? 1 : 0, known ? "" : "角色不存在");
    }

    private ArrayList<RoleInfo> loadRoles() {
        String owner = userInfo.getUuid();
        // Reloads only when the user changed: the same uuid reuses the list in memory, including
        // unsaved edits.
        if (!owner.equals(rolesOwner)) {
            rolesOwner = owner;
            String json = getSettings().getString(KEY_ROLES + owner, null);
            Type listType = new TypeToken<ArrayList<RoleInfo>>() { }.getType();
            roles = json == null ? new ArrayList<RoleInfo>() : new Gson().<ArrayList<RoleInfo>>fromJson(json, listType);
        }
        return roles;
    }

    private void saveRoles() {
        // Saves under rolesOwner, which the last loadRoles set; every caller here runs loadRoles
        // before it.
        getSettings().edit().putString(KEY_ROLES + rolesOwner, new Gson().toJson(roles)).commit();
    }

    private SharedPreferences getSettings() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
