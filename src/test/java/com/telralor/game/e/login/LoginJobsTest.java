/*
 * Tests the log-in manager that GameApp hands out: password log-in, the server's refusal, the
 * form's empty-account check, log-out, a restart with a saved log-in, and the stored account list.
 * Result and Accounts record callback values, and login and savedAccounts block in await until the
 * first value arrives. The test server's sessions map shows which account holds a live session, so
 * tests check it as well as the manager's own state.
 */
package com.telralor.game.e.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.telralor.game.AppTestBase;
import com.telralor.game.GameApp;
import com.telralor.game.core.user.UserInfo;
import com.telralor.game.ui.login.LoginActivity;
import com.telralor.game.wow.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;

/** Log-in, log-out, auto-log-in and the saved log-ins, through LoginManager as GameApp hands it out. */
public class LoginJobsTest extends AppTestBase {
    /**
     * Collects the single log-in result; code is boxed so that null means no callback yet.
     */
    static class Result implements UiCallbacks.LoginResultCallback {
        Integer code;
        UserInfo user;
        String msg;

        @Override
        public void onLoginResult(int code, UserInfo userInfo, String msg) {
            this.code = code;
            this.user = userInfo;
            this.msg = msg;
        }
    }

    /**
     * Collects the account list and whether the load has ended; savedAccounts waits on list, and
     * the removal test waits on ended.
     */
    static class Accounts implements UiCallbacks.AccountLoadCallback {
        ArrayList<HashMap<String, Object>> list;
        boolean ended;

        @Override
        public void onStart() {
            ended = true;
        }

        @Override
        public void onSuccess(ArrayList<HashMap<String, Object>> accounts) {
            list = accounts;
        }

        @Override
        public void onEnd() {
            ended = true;
        }
    }

    /**
     * Returns the first result whatever its code, so callers assert the code themselves.
     */
    private Result login(String account, String password) {
        final Result result = new Result();
        GameApp.getAccountManager(null).login(account, password, result);
        await(new Condition() {
            public boolean holds() {
                return result.code != null;
            }
        });
        return result;
    }

    /**
     * Loads the saved accounts afresh on every call, so it can be polled inside a Condition.
     */
    private ArrayList<HashMap<String, Object>> savedAccounts() {
        final Accounts accounts = new Accounts();
        GameApp.getAccountManager(null).loadAccounts(accounts);
        await(new Condition() {
            public boolean holds() {
                return accounts.list != null;
            }
        });
        return accounts.list;
    }

    @Test
    public void goodPasswordLogsInAndFillsUserInfo() {
        Result result = login("seller01", "sell456");

        assertEquals(1, (int) result.code);
        assertTrue(GameApp.getAccountManager(null).isLoggedIn());
        UserInfo user = GameApp.getShopManager(null).getUserInfo();
        assertEquals("金牌卖家", user.getNickname());
        assertEquals("星辰工作室", user.getStudioName());
        // The test server recorded this account for the new session; with one session, the first
        // value is the only one.
        assertEquals("seller01", server.sessions.values().iterator().next());
    }

    @Test
    public void wrongPasswordReportsTheServersMessage() {
        Result result = login("player01", "nope");

        // A wrong password gives code 4, the server's message, no user, and leaves the manager
        // logged out.
        assertEquals(4, (int) result.code);
        assertEquals("密码错误", result.msg);
        assertNull(result.user);
        assertFalse(GameApp.getAccountManager(null).isLoggedIn());
    }

    @Test
    public void emptyAccountIsRefusedByTheForm() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.login_account)).setText("");
        ((EditText) activity.findViewById(R.id.login_password)).setText("pass123");

        tap(activity.findViewById(R.id.login_submit));

        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        // An empty account never reaches the server: the form shows a toast and no session is
        // opened.
        assertTrue(server.sessions.isEmpty());
    }

    @Test
    public void logoutClearsTheLogin() {
        login("player01", "pass123");

        GameApp.getAccountManager(null).logout();

        assertFalse(GameApp.getAccountManager(null).isLoggedIn());
        // After log-out, the manager also stops asking for the server-side session to be
        // recreated.
        assertFalse(GameApp.getAccountManager(null).needsServerCreate());
    }

    @Test
    public void autoLoginUsesTheSavedLogin() {
        login("player01", "pass123");
        // Clearing the server's sessions drops the live session while the saved log-in stays, as
        // after a restart.
        server.sessions.clear();
        // A new LoginManager starts with only what the first one saved, much as on the next app
        // start.
        LoginManager nextStart = new LoginManager(GameApp.getInstance());

        // needsServerCreate is true because a log-in is saved, and requestServerCreate then opens
        // a fresh session for the same account.
        assertTrue(nextStart.needsServerCreate());
        final Result result = new Result();
        nextStart.requestServerCreate(result);
        await(new Condition() {
            public boolean holds() {
                return result.code != null;
            }
        });
        assertEquals(1, (int) result.code);
        assertEquals("player01", server.sessions.values().iterator().next());
    }

    @Test
    public void savedLoginIsStoredAndRemoved() {
        login("player01", "pass123");
        // Polls because the list may not yet hold the account when the log-in callback has
        // returned.
        await(new Condition() {
            public boolean holds() {
                return hasAccount(savedAccounts(), "player01");
            }
        });

        final Accounts removed = new Accounts();
        GameApp.getAccountManager(null).removeAccount("player01", removed);
        await(new Condition() {
            public boolean holds() {
                return removed.ended;
            }
        });
        assertFalse(hasAccount(savedAccounts(), "player01"));
    }

    private static boolean hasAccount(ArrayList<HashMap<String, Object>> accounts, String id) {
        for (HashMap<String, Object> row : accounts) {
            // Rows are matched only by their item_account_id value; the other keys in a row are
            // ignored.
            if (id.equals(row.get("item_account_id"))) {
                return true;
            }
        }
        return false;
    }
}
