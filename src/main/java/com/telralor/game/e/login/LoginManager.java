/*
 * Coordinates login for the app. It sends login and logout requests, keeps the remembered login in
 * SharedPreferences, and stores recently used accounts in a database table through an ORMLite Dao.
 * A login runs from send to LoginResponseHandler, which on success parses the user info, saves the
 * login and the account, sets LOGIN and starts a user-info refresh. RefreshCallback then registers
 * AuthCallback, and its event finally calls notifyResult. After every save, loginInfo is reloaded
 * from preferences. Database work runs in AsyncTasks, and results reach the UI on the main thread
 * through UiCallbacks.
 */
package com.telralor.game.e.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.telralor.game.GameApp;
import com.telralor.game.Service.OrderDeliverHintService;
import com.telralor.game.chongnengbase.Codec;
import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.core.auction.credit.CreditManager;
import com.telralor.game.e.login.UiCallbacks.AccountLoadCallback;
import com.telralor.game.e.login.UiCallbacks.LoginResultCallback;
import com.telralor.game.e.login.UiCallbacks.ProgressCallback;
import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.core.user.AccountManager;
import com.telralor.game.core.user.SignManager;
import com.telralor.game.core.user.UserInfo;
import com.telralor.game.db.DatabaseHelper;
import com.telralor.game.db.model.account.AccountRecord;
import com.telralor.game.roots.AppComponent;
import com.telralor.game.ui.login.LoginActivity;
import com.telralor.game.util.JsonUtils;
import com.telralor.game.wow.R;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager extends AppComponent {

  private static final Logger LOG = Logger.getLogger(LoginManager.class);

  /**
   * LOADING is set when a login request goes out. LOGIN and LOGOUT are set by the response handler
   * and the logout paths.
   */
  public enum LoginState {
    UNKNOWN,
    LOADING,
    LOGIN,
    LOGOUT
  }

  ////////////////////////////////////////////////////////////////////////////////
  // Static Members
  ////////////////////////////////////////////////////////////////////////////////
  private static final String ACCOUNT_INFO_TABLE = "login_accountinfo";

  /**
   * Preferences file name shared by saveLoginInfo and loadLoginInfo.
   */
  public static final String PREFS_NAME = "login_ctrl_info";

  /**
   * These are the map keys of each row that loadAccounts passes to AccountLoadCallback.onSuccess.
   * UI code must read the rows with the same strings.
   */
  private static final String KEY_USER_HEADER = "item_user_header";
  private static final String KEY_ACCOUNT_ID = "item_account_id";
  private static final String KEY_PASSWORD = "item_password";
  private static final String KEY_PASSWORD_LENGTH = "item_password_length";
  private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss zz";
  ////////////////////////////////////////////////////////////////////////////////
  // Instance Members
  ////////////////////////////////////////////////////////////////////////////////
  /* package */ LoginState loginState;
  /* package */ Dao<AccountRecord, String> accountDao;
  /* package */ LoginInfo loginInfo = null;

  /**
   * Read by getCachedInt; a key that is absent reads as 0.
   */
  private HashMap<String, Integer> int_cache = null;

  /**
   * A database failure is swallowed, so login through preferences still works with accountDao left
   * null. Passing null to setLoginInfo skips saving and just loads what was stored last time.
   */
  public LoginManager(Context context) {
    super(context);

    try {
      DatabaseHelper dbhelper = DatabaseHelper.getHelper(this.context);
      this.accountDao = dbhelper.getAccountDao();
    } catch (Exception e) {
      e.printStackTrace();
    }

    int_cache = new HashMap<String, Integer>();

    // 初始化登录信息以及状态
    LoginInfo linfo = null;
    this.setLoginInfo(linfo);
    AccountManager.setStatus(0);
  }

  /**
   * A non-null info is written to preferences first. Either way, loginInfo ends up as whatever
   * preferences now hold, so setLoginInfo(null) simply reloads.
   */
  public void setLoginInfo(LoginInfo info) {
    this.loginInfo = info;
    if (this.loginInfo != null) {
      this.saveLoginInfo(this.loginInfo);
    }

    this.loginInfo = loadLoginInfo();
  }

  /**
   * Returns the stored auto-login flag only when the shop manager is ready and the last login is
   * at most 30 whole days old; otherwise it returns false. Days come from integer division of
   * milliseconds, so a gap of 30.9 days gives 30 and passes, while 31 days fails. With no recorded
   * login, the time is 0 and the gap is far over 30 days, so the result is false.
   */
  public boolean needsServerCreate() {
    boolean isAutoLoginOk = false;
    if (GameApp.getShopManager(this.getContext()).isReady()) {
      Long currentTime = System.currentTimeMillis();
      Long lastLoginTime = this.loginInfo.getLastLoginTime();

      Long dateCount = (currentTime - lastLoginTime) / (86400L * 1000L);
      if (dateCount > 30L) {
        LOG.info("=====> last login is before 30 days... [currentTime:" + currentTime + ", lastLoginTime:"
            + lastLoginTime + "]");
      } else {
        LOG.debug("=====> last login time info [currentTime:" + currentTime + ", lastLoginTime:" + lastLoginTime
            + ", dateCount:" + dateCount + "]");
        isAutoLoginOk = this.loginInfo.isAutoLogin();
      }
    }

    return isAutoLoginOk;
  }

  public String getAccountId() {
    return this.loginInfo.getAccountId();
  }

  public String getPassword() {
    return this.loginInfo.getPassword();
  }

  public String getSessionId() {
    return this.loginInfo.getSessionId();
  }

  /**
   * Returns the same stored password as getPassword.
   */
  public String getLoginPassword() {
    return this.loginInfo.getPassword();
  }

  public int getCachedInt(String key) {
    Integer value = this.int_cache.get(key);
    return value != null ? value : 0;
  }

  public boolean isLoggedIn() {
    return loginState == LoginState.LOGIN;
  }

  public LoginState getLoginState() {
    return loginState;
  }

  /**
   * Reads up to eight accounts, newest timestamp first, off the main thread and turns each into a
   * map through addAccountRow. A database error is printed, and the rows read before it, possibly
   * none, are still delivered. The callback therefore always receives a list, never null.
   */
  class LoadAccountsTask extends AsyncTask<AccountLoadCallback, Void, ArrayList<HashMap<String, Object>>> {

    AccountLoadCallback callback;

    private LoadAccountsTask() {
      this.callback = null;
    }

    @Override
    protected ArrayList<HashMap<String, Object>> doInBackground(AccountLoadCallback... feeds) {
      // Only the first argument is used. loadAccounts always passes exactly one, which may be
      // null.
      callback = feeds[0];
      ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

      List<AccountRecord> result = new ArrayList<AccountRecord>();

      try {
        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append("SELECT accountid, password, userheader, password_length FROM ");
        sqlBuilder.append(ACCOUNT_INFO_TABLE);
        sqlBuilder.append(" ORDER BY timestamp DESC limit 8");
        // AccountRowMapper reads by position, so the column order in this SELECT must stay as
        // written.
        GenericRawResults<AccountRecord> accounts = accountDao.queryRaw(sqlBuilder.toString(), new AccountRowMapper(this));
        for (AccountRecord account : accounts) {
          addAccountRow(list, account);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }

      return list;
    }

    @Override
    protected void onPostExecute(ArrayList<HashMap<String, Object>> result) {
      // Runs on the main thread; with a null callback the list is dropped.
      if (this.callback != null) {
        this.callback.onSuccess(result);
      }
    }
  }

  public void loadAccounts(AccountLoadCallback callback) {
    new LoadAccountsTask().execute(callback);
  }

  /**
   * Writes one account record in the background and calls onEnd when done, even if the write
   * failed. An AsyncTask runs only once, so saveAccount creates a new task for each call.
   */
  private class SaveAccountTask extends AsyncTask<Void, Void, Void> {

    AccountRecord account;
    AccountLoadCallback callback = null;

    public SaveAccountTask() {
    }

    public void start(AccountRecord account, AccountLoadCallback callback) {
      this.account = account;
      this.callback = callback;

      this.execute();
    }

    @Override
    protected Void doInBackground(Void... accounts) {

      try {
        // If the table exists, the record is inserted or updated by its id; otherwise a plain
        // create is attempted.
        boolean exists = accountDao.isTableExists();
        if (exists) {
          Dao.CreateOrUpdateStatus status = accountDao.createOrUpdate(account);
          LoginManager.LOG.debug("=====> status [created:" + status.isCreated() + ", updated:" + status.isUpdated()
              + ", numLinesChanged:" + status.getNumLinesChanged() + "]");
        } else {
          accountDao.create(account);
        }

      } catch (Exception e) {
        e.printStackTrace();
      }

      // 打印数据库状态
      long count = 0l;
      try {
        count = accountDao.countOf();
      } catch (Exception e) {
        e.printStackTrace();
      }
      LoginManager.LOG.debug("=====> insert a data to db, data count:" + count);

      return null;
    }

    @Override
    protected void onPostExecute(Void accounts) {
      if (this.callback != null) {
        this.callback.onEnd();
      }
    }
  }

  public void saveAccount(AccountRecord account, AccountLoadCallback callback) {
    new SaveAccountTask().start(account, callback);
  }

  /**
   * Deletes the account row with the given id in the background; an unknown id deletes nothing.
   * When done it calls the callback's onStart, not onEnd, so callers waiting for the removal must
   * handle onStart.
   */
  private class DeleteAccountTask extends AsyncTask<Void, Void, Void> {
    int status;
    String accountId = "";
    AccountLoadCallback callback = null;

    public DeleteAccountTask() {
    }

    public void start(String accountId, AccountLoadCallback callback) {
      this.accountId = accountId;
      this.callback = callback;

      this.execute();
    }

    @Override
    protected Void doInBackground(Void... accounts) {

      try {
        accountDao.deleteById(accountId);
      } catch (Exception e) {
        e.printStackTrace();
      }

      return null;
    }

    @Override
    protected void onPostExecute(Void accounts) {
      if (this.callback != null) {
        this.callback.onStart();
      }
    }
  }

  public void removeAccount(String accountId, AccountLoadCallback callback) {
    new DeleteAccountTask().start(accountId, callback);
  }

  /**
   * Copies the header, account id and password into one map; the password length is not copied.
   */
  private void addAccountRow(ArrayList<HashMap<String, Object>> list, AccountRecord account) {
    HashMap<String, Object> item = new HashMap<String, Object>();
    item.put(KEY_USER_HEADER, account.getUserHeader());
    item.put(KEY_ACCOUNT_ID, account.getAccountId());
    item.put(KEY_PASSWORD, account.getPassword());
    list.add(item);
  }

  /**
   * Represents one login attempt. It holds the credentials and the callback until the response
   * arrives, and LoginResponseHandler, RefreshCallback and AuthCallback all refer back to it.
   * Every attempt creates a new instance.
   */
  class LoginRequest {

    final LoginManager loginManager = LoginManager.this;

    String accountId = "";
    String password = "";

    int status = 0;
    String msg = "";
    LoginResultCallback callback = null;

    public LoginRequest() {
    }

    public void send(String accountId, String password, LoginResultCallback callback) {
      this.accountId = accountId;
      this.password = password;
      this.callback = callback;
      // The account id goes through Codec.encode; the password is sent as given.
      String url = ApiConfig.BASE_URL + "/mall/index.php/user/login";
      // Stays LOADING until the handler sets LOGIN or LOGOUT. A failure with result code 1 changes
      // nothing, so the state remains LOADING.
      LoginManager.this.loginState = LoginState.LOADING;

      List<NameValuePair> params = new ArrayList<NameValuePair>();
      params.add(new BasicNameValuePair("accid", Codec.encode(accountId)));
      params.add(new BasicNameValuePair("password", password));

      GameApp.getHttpClient(LoginManager.this.getContext())
          .post(url, params, Boolean.valueOf(false), new LoginResponseHandler(this));
    }

    /**
     * Registering AuthCallback here means the next CreditManager event reports success through
     * notifyResult.
     */
    final void requestAuthToken() {
      CreditManager.getInstance()
          .register(0, new AuthCallback(this));
    }

    /**
     * Status 1 is published to AccountManager before the callback check, so it changes even when
     * no one is listening. Success reports code 1 with the shop manager's current user info and no
     * message. Failure reports the given code and message with null user info.
     */
    void notifyResult(boolean loginOk, int code, String msg) {
      AccountManager.setStatus(1);
      if (callback == null) {
        return;
      }

      if (loginOk) {
        callback.onLoginResult(1, GameApp.getShopManager(LoginManager.this.getContext()).getUserInfo(), null);
      } else {
        callback.onLoginResult(code, null, msg);
      }
    }
  }

  public void login(String accountId, String password, LoginResultCallback callback) {
    new LoginRequest().send(accountId, password, callback);
  }

  /**
   * Logs in again with the stored account id and password. When nothing is stored, both are sent
   * as "".
   */
  public void requestServerCreate(LoginResultCallback callback) {
    new LoginRequest().send(this.loginInfo.getAccountId(), this.loginInfo.getPassword(), callback);
  }

  /**
   * Posts to the logout path. Whatever the result, LogoutCallback then sends a new login with the
   * credentials still stored and reports to this callback. Unlike logout(), this does not clear
   * the local login info.
   */
  public void logout(LoginResultCallback callback) {
    String url = ApiConfig.BASE_URL + "/mall/index.php/user/logout";
    GameApp.getHttpClient(this.context)
        .post(url, null, Boolean.valueOf(true), new LogoutCallback(this, callback));
  }

  public void refreshUserInfo(LoginResultCallback callback) {
    GameApp.getShopManager(this.context).refreshUserInfo(callback);
  }

  /**
   * resultCode is never changed from 0. doInBackground therefore always calls onLogout(false),
   * which clears the stored login on a background thread, and the callback then receives 0.
   */
  private class VerifyTokenTask extends AsyncTask<Void, Void, Void> {

    String token = "";
    ProgressCallback callback = null;
    int resultCode = 0;

    public VerifyTokenTask() {
    }

    public void start(String token, ProgressCallback callback) {
      this.token = token;
      this.callback = callback;

      this.execute();
    }

    @Override
    protected Void doInBackground(Void... nilForNow) {
      if (this.resultCode == 0) {
        onLogout(false);
      }
      return null;
    }

    @Override
    protected void onPostExecute(Void nilForNow) {
      // Status 2 is published before the callback check.
      AccountManager.setStatus(2);
      if (this.callback == null) {
        return;
      }
      this.callback.onProgress(this.resultCode);
    }
  }

  public void verifyToken(String token, ProgressCallback callback) {
    new VerifyTokenTask().start(token, callback);
  }

  /**
   * commit blocks until every field is written. Reloading afterwards makes loginInfo match storage
   * rather than the object passed in.
   */
  void saveLoginInfo(LoginInfo info) {
    SharedPreferences settings = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = settings.edit();
    editor.putBoolean(LoginInfo.AUTO_LOGIN, info.isAutoLogin());
    editor.putString(LoginInfo.LAST_LOGIN_ACCOUNT_ID, info.getAccountId());
    editor.putString(LoginInfo.LAST_LOGIN_PASSWORD, info.getPassword());
    editor.putLong(LoginInfo.LAST_LOGIN_TIME, info.getLastLoginTime());
    editor.putString(LoginInfo.LAST_LOGIN_SESSION_ID, info.getSessionId());
    editor.commit();

    this.loginInfo = loadLoginInfo();
  }

  /**
   * Absent keys give auto-login false, empty strings and time 0, the same as a fresh LoginInfo.
   */
  private LoginInfo loadLoginInfo() {
    LoginInfo info = new LoginInfo();
    SharedPreferences settings = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

    info.setAutoLogin(settings.getBoolean(LoginInfo.AUTO_LOGIN, false));
    info.setAccountId(settings.getString(LoginInfo.LAST_LOGIN_ACCOUNT_ID, ""));
    info.setPassword(settings.getString(LoginInfo.LAST_LOGIN_PASSWORD, ""));
    info.setLastLoginTime(settings.getLong(LoginInfo.LAST_LOGIN_TIME, 0));
    info.setSessionId(settings.getString(LoginInfo.LAST_LOGIN_SESSION_ID, ""));

    return info;
  }

  /**
   * Updates only the stored password and keeps the other saved fields. Then it replaces the
   * account's list row with two separate AsyncTasks. The default executor runs them in the order
   * submitted, so the delete finishes before the new record is saved.
   */
  public void rememberLogin(String accountId, String password) {
    LoginInfo info = loadLoginInfo();
    info.setPassword(password);
    saveLoginInfo(info);

    removeAccount(accountId, null);
    AccountRecord account = new AccountRecord();
    account.setAccountId(accountId);
    account.setPassword(password);
    // The header and password length are saved as null.
    account.setUserHeader(null);
    account.setPasswordLength(null);
    saveAccount(account, null);
  }

  /**
   * Clears the saved login and sets LOGOUT; it does not change AccountManager's status. When
   * showLoginUI is true, it shows the token-expired message and starts LoginActivity.
   * FLAG_ACTIVITY_NEW_TASK is needed because the context used may not be an Activity.
   */
  void onLogout(boolean showLoginUI) {
    LoginInfo info = new LoginInfo();
    info.setAutoLogin(false);
    info.setAccountId("");
    info.setPassword("");
    info.setLastLoginTime(0);
    info.setSessionId("");
    saveLoginInfo(info);

    this.loginState = LoginState.LOGOUT;
    if (showLoginUI) {
      String loginToken = getContext().getString(R.string.login_error_token_expired);
      ToastUtil.show(getContext(), loginToken, loginToken.length());
      Intent loginIntent = new Intent(getContext(), LoginActivity.class);
      loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      getContext().startActivity(loginIntent);
      LOG.debug("=====> do logout work");
    }
  }

  /**
   * Fills the given UserInfo in place from the login response and returns the same object. A parse
   * error is printed and stops the filling at that field. Earlier fields are then set, later ones
   * keep their old values, and the method still returns normally.
   */
  public UserInfo parseUserInfo(JSONObject entry, UserInfo info) {
    try {
      info.sessionId = JsonUtils.getString(entry, "sessionid");
      info.uuid = JsonUtils.getString(entry, "uuid");
      info.nickname = JsonUtils.getString(entry, "nickname");
      info.webName = JsonUtils.getString(entry, "webname");
      info.realName = JsonUtils.getString(entry, "real_name");
      info.headName = JsonUtils.getString(entry, "headname");
      // An empty head name is replaced with "head_def".
      if (info.headName.isEmpty()) {
        info.headName = "head_def";
      }

      info.isComplete = JsonUtils.getInt(entry, "iscomplete");
      // istemp defaults to 0, so a missing key means not temporary.
      info.isTemporary = JsonUtils.getIntOr(entry, "istemp", 0) == 1;

      info.points = JsonUtils.getInt(entry, "points");
      info.credit = JsonUtils.getInt(entry, "credit");
      info.isSeller = JsonUtils.getInt(entry, "isseller");
      info.setPayPassword(JsonUtils.getStringOr(entry, "pay_password", ""));
      info.withdrawInfoFlag = JsonUtils.getIntOr(entry, "withdraw_info_flag", 0);

      info.isMallMySeller = false;
      // Seller details are read only when isseller is exactly 1. In that case "seller" and its
      // "studio" object must both exist, or parsing stops here. is_mall_my_seller counts as true
      // for any nonzero value.
      if (info.isSeller == 1) {
        // 解析 seller info
        JSONObject sellerJson = entry.getJSONObject("seller");
        JSONObject studionJson = sellerJson.getJSONObject("studio");
        info.sellerInfo = new UserInfo.SellerInfo();
        info.sellerInfo.isStudio = JsonUtils.getInt(studionJson, "isstudio");
        info.sellerInfo.studioUuid = JsonUtils.getString(studionJson, "studio_uuid");
        info.sellerInfo.studioName = JsonUtils.getString(studionJson, "studio_name");
        info.sellerInfo.roleInStudio = JsonUtils.getInt(studionJson, "role_in_studio");

        info.sellerInfo.mallVip = JsonUtils.getIntOr(studionJson, "mallvip", 0);
        info.sellerInfo.vipName = JsonUtils.getString(studionJson, "vip_name");
        info.sellerInfo.mallYearFeeEndTime = JsonUtils.getString(studionJson, "mall_yearfee_endtime");

        info.isMallMySeller = JsonUtils.getInt(studionJson, "is_mall_my_seller") != 0;
      }
      // 检查商城IP信息
      if (entry.has("ip"))
      {
        info.ipInfo = new UserInfo.IpInfo();
        JSONObject ipJson = entry.getJSONObject("ip");
        info.ipInfo.curIp = JsonUtils.getString(ipJson, "curip");
        info.ipInfo.curIpCity = JsonUtils.getString(ipJson, "curip_city");
        info.ipInfo.prevIp = JsonUtils.getString(ipJson, "previp");
        info.ipInfo.prevIpCity = JsonUtils.getString(ipJson, "previp_city");
      }

      // 解析登陆信息 是否签到
      SignManager.getInstance()
          .reset();
      boolean todaySign =
          JsonUtils.getIntOr(entry, "today_sign", 0) == 1;
      SignManager.getInstance()
          .setSignedToday(todaySign);

    } catch (JSONException e) {
      e.printStackTrace();
    } catch (Exception e2) {
      e2.printStackTrace();
    }

    return info;
  }

  /**
   * Logs out locally without contacting the server. It clears the stored login, sets LOGOUT,
   * publishes status 2 and stops OrderDeliverHintService.
   */
  public void logout() {
    LoginInfo info = new LoginInfo();
    info.setAutoLogin(false);
    info.setAccountId("");
    info.setPassword("");
    info.setLastLoginTime(0);
    info.setSessionId("");
    saveLoginInfo(info);

    this.loginState = LoginState.LOGOUT;
    // 设置全局变量
    AccountManager.setStatus(2);

    // 停止订单发货提示服务
    GameApp.getInstance()
        .stopService(new Intent(GameApp.getInstance(), OrderDeliverHintService.class));
  }

  /**
   * Adds the newly logged-in account to the account list with only its id and password set.
   */
  public void saveUserAccount(UserInfo userInfo) {
    AccountRecord account = new AccountRecord();
    account.setAccountId(userInfo.getAccountId());
    account.setPassword(userInfo.getPassword());
    saveAccount(account, null);
  }
}
