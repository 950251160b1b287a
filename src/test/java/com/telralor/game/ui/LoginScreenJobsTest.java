/*
 * Walks the log-in screen and the personal centre as a user does: open the personal tab, tap its
 * log-in entry, fill the form and follow the result back. Helpers from the base class drive the
 * activities, and fill sets both fields, then taps submit. Each test checks both what the screen
 * shows and the test server's sessions, so a refusal by the form can be told apart from one by the
 * server.
 */
package com.telralor.game.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telralor.game.AppTestBase;
import com.telralor.game.GameApp;
import com.telralor.game.e.login.UiCallbacks;
import com.telralor.game.ui.login.LoginActivity;
import com.telralor.game.ui.main.MainActivity;
import com.telralor.game.wow.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The log-in screen as the personal tab opens it, and log-out from the personal centre. */
public class LoginScreenJobsTest extends AppTestBase {





    /**
     * Sets both fields before tapping, so the submit handler reads the new text.
     */
    private static void fill(Activity login, String account, String password) {
        ((EditText) login.findViewById(R.id.login_account)).setText(account);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        tap(login.findViewById(R.id.login_submit));
    }

    @Test
    public void goodPasswordReturnsLoggedInToThePersonalTab() {
        ActivityController<MainActivity> main = personalTab();
        // Tapping the entry shown when nobody is logged in must open LoginActivity.
        final Activity login = tap(main, R.id.personal_unlogin_info_manage);
        assertTrue(login instanceof LoginActivity);

        fill(login, "player01", "pass123");
        // The activity finishes after a successful log-in, and its result code then tells
        // MainActivity that a user is logged in.
        await(new Condition() {
            public boolean holds() {
                return login.isFinishing();
            }
        });
        assertEquals(LoginActivity.RESULT_LOGGED_IN, shadowOf(login).getResultCode());
        assertTrue(server.sessions.containsValue("player01"));
        // Hands the result back to MainActivity, whose personal tab then shows the logged-in
        // user's name text.
        returnTo(main, login);
        assertTrue(texts(main.get()).contains("小明"));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        final Activity login = tap(personalTab(), R.id.personal_unlogin_info_manage);

        fill(login, "player01", "wrong");
        // The server's message arrives as a toast; the screen stays open and no session is
        // created.
        awaitToast("密码错误");
        assertFalse(login.isFinishing());
        assertTrue(server.sessions.isEmpty());
    }

    @Test
    public void anEmptyPasswordIsRefusedByTheForm() {
        Activity login = tap(personalTab(), R.id.personal_unlogin_info_manage);

        fill(login, "player01", "");

        // An empty password is stopped by the form with the login_empty_password string before any
        // request is made.
        assertEquals(login.getString(R.string.login_empty_password), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertTrue(server.sessions.isEmpty());
    }

    @Test
    public void theSavedAccountListFillsTheFormAndCanDropAnAccount() {
        // Logs in and out first so that a saved account exists for the form to offer.
        logIn("seller01", "sell456");
        GameApp.getAccountManager(null).logout();
        final Activity login = tap(personalTab(), R.id.personal_unlogin_info_manage);
        final EditText account = (EditText) login.findViewById(R.id.login_account);
        // The form fills itself from the saved list after it opens, so the test waits for the
        // account field.
        await(new Condition() {
            public boolean holds() {
                return account.getText().length() > 0;
            }
        });
        assertEquals("seller01", account.getText().toString());
        // The saved password comes back with the account, so both fields are filled.
        assertEquals("sell456", ((EditText) login.findViewById(R.id.login_password)).getText().toString());

        tap(login.findViewById(R.id.login_dropdown));
        final ListView list = (ListView) login.findViewById(R.id.login_account_list);
        await(new Condition() {
            public boolean holds() {
                return list.getVisibility() == View.VISIBLE;
            }
        });
        View row = row(list, 0);
        assertEquals("seller01", ((TextView) row.findViewById(R.id.login_account_item)).getText().toString());
        // Removing a row opens a separate dialog activity, and the removal is confirmed with
        // dialog_ok.
        tap(row.findViewById(R.id.login_account_remove));
        Activity dialog = follow(login);
        tap(dialog.findViewById(R.id.dialog_ok));

        // The form no longer shows the removed account, and the saved list, reloaded directly, has
        // no row for it.
        assertFalse("seller01".equals(account.getText().toString()));
        final List<ArrayList<HashMap<String, Object>>> saved = new ArrayList<ArrayList<HashMap<String, Object>>>();
        GameApp.getAccountManager(null).loadAccounts(new UiCallbacks.AccountLoadCallback() {
            public void onStart() {
            }

            public void onSuccess(ArrayList<HashMap<String, Object>> accounts) {
                saved.add(accounts);
            }

            public void onEnd() {
            }
        });
        await(new Condition() {
            public boolean holds() {
                return !saved.isEmpty();
            }
        });
        for (HashMap<String, Object> left : saved.get(0)) {
            assertFalse("seller01".equals(left.get("item_account_id")));
        }
    }

    @Test
    public void logOutFromThePersonalCentre() {
        logIn("player01", "pass123");
        ActivityController<MainActivity> main = personalTab();
        Activity centre = tap(main, R.id.personal_login_info_manage);

        // Signing out asks for confirmation first, and confirmDialog accepts it.
        tap(centre.findViewById(R.id.app_signout));
        confirmDialog();
        returnTo(main, centre);
        assertFalse(GameApp.getAccountManager(null).isLoggedIn());
        assertTrue(texts(main.get()).contains("登录 / 注册"));
        // Waits for the server's session list to empty, because the log-out may reach the server
        // after the local state has changed.
        await(new Condition() {
            public boolean holds() {
                return server.sessions.isEmpty();
            }
        });
    }
}
