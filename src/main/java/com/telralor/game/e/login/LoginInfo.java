/*
 * Holds the remembered login: the auto-login flag, account id, password, last login time and
 * session id. LoginManager saves and loads each field in SharedPreferences under the public key
 * constants, so renaming a key loses any value already stored under the old name. The fields start
 * empty or zero, the same defaults used when a key is absent.
 */
package com.telralor.game.e.login;

public class LoginInfo {

    private static final String TAG = "LoginCtrlInfo";

    public static final String AUTO_LOGIN = "auto_login";
    public static final String LAST_LOGIN_ACCOUNT_ID = "last_login_accountid";
    public static final String LAST_LOGIN_PASSWORD = "last_login_password";
    public static final String LAST_LOGIN_TIME = "last_login_time";
    public static final String LAST_LOGIN_SESSION_ID = "last_login_sessionid";

    private boolean autoLogin = false;
    private String accountId = "";
    private String password = "";
    /**
     * Milliseconds since the epoch, as set from System.currentTimeMillis on a successful login. 0
     * means no login is recorded.
     */
    private long lastLoginTime = 0L;
    private String sessionId = "";

    public boolean isAutoLogin() {
        return autoLogin;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getPassword() {
        return password;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
