/*
 * Drives the personal centre end to end under Robolectric. Each test logs in a known user, opens
 * the personal tab of MainActivity, taps through to a screen and fills its fields. It then checks
 * both what the screen shows and what the server recorded in server.state or server.users. Screens
 * fill in only after the server answers, so any check that depends on a reply waits with await on
 * a Condition instead of asserting at once. The static helpers are imported by
 * PersonalCentreRulesTest, so changing them changes both classes, and tests that leave the tab
 * call returnTo before reading it again.
 */
package com.telralor.game.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telralor.game.AppTestBase;
import com.telralor.game.GameApp;
import com.telralor.game.chongnengbase.HashUtil;
import com.telralor.game.chongnengbase.ui.EditDelCtrl;
import com.telralor.game.chongnengbase.ui.SwitchView;
import com.telralor.game.ui.buy.BuyJobsTest;
import com.telralor.game.ui.main.MainActivity;
import com.telralor.game.ui.user.gesture.GestureManageActivity;
import com.telralor.game.util.AppUtils;
import com.telralor.game.wow.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The personal centre's jobs, from the personal tab, logged in, against the mall stand-in. */
public class PersonalCentreJobsTest extends AppTestBase {

    /**
     * Reads the badge view's tipsText field by reflection, so the test sees the value the view
     * holds rather than its drawing; it is compared with count(), which gives "" for none.
     */
    static String badge(Activity main, int id) {
        return ReflectionHelpers.getField(main.findViewById(id), "tipsText");
    }

    /**
     * Casts without a check and returns null while the id is not yet in the view tree, which
     * openProfile relies on while its form is not inflated.
     */
    static EditText field(Activity screen, int id) {
        return (EditText) screen.findViewById(id);
    }

    /**
     * Only View.VISIBLE counts as shown; INVISIBLE and GONE both count as hidden.
     */
    static boolean shown(Activity main, int id) {
        return main.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** How many of the user's orders (side "buyer_uuid" or "seller_uuid") are in the states, as a badge. */
    static String count(JSONObject state, String side, String uuid, int... states) {
        // The expected badge comes from the same orders the server answers with, so the tests need
        // no fixed numbers.
        JSONArray orders = state.optJSONArray("orders");
        int n = 0;
        for (int i = 0; i < orders.length(); i++) {
            // Each listed state is compared on its own, so an order adds one only for the state it
            // has. Pass distinct states, because a repeated state would count the same order
            // twice. Example: states 99 and 100 count refund orders in either state.
            for (int one : states) {
                n += uuid.equals(orders.optJSONObject(i).optString(side)) && orders.optJSONObject(i).optInt("state") == one ? 1 : 0;
            }
        }
        // Zero becomes the empty string to match an empty badge. Nothing caps the number, so this
        // is only compared with badges below 100; the 99+ case is asserted directly in the rules
        // test.
        return n == 0 ? "" : String.valueOf(n);
    }

    @Test
    public void theCentreShowsBadgesStudioAndPanels() {
        logIn("seller01", "sell456");
        final ActivityController<MainActivity> tab = personalTab();
        final MainActivity main = tab.get();
        // u1002 is the uuid these counts use for seller01, and its orders in state 1 give the
        // to-send badge.
        final String toSend = count(server.state, "seller_uuid", "u1002", 1);
        // Waits on two badges because they fill in only after the server's reply. Once both are
        // set, the remaining badges are asserted directly.
        await(new Condition() {
            public boolean holds() {
                return toSend.equals(badge(main, R.id.order_seller_wait_send))
                        && !badge(main, R.id.order_seller_refund_btn).isEmpty();
            }
        });
        assertEquals(count(server.state, "seller_uuid", "u1002", 2), badge(main, R.id.order_seller_wait_confirm));
        assertEquals(count(server.state, "seller_uuid", "u1002", 99, 100), badge(main, R.id.order_seller_refund_btn));
        assertEquals(count(server.state, "buyer_uuid", "u1002", 0), badge(main, R.id.player_order_wait_pay));
        // The studio line joins the studio name with the user's role in brackets.
        assertTrue(texts(main).contains("星辰工作室(工作室会长)"));
        assertTrue(texts(main).contains("黄金会员"));

        // The two detail panels work as an accordion: opening the seller panel closes the player
        // panel, and a second tap on the same header closes it.
        tap(main.findViewById(R.id.player_manage_linarlayout));
        assertTrue(shown(main, R.id.player_detail_info_ll));
        tap(main.findViewById(R.id.seller_manage_linarlayout));
        assertTrue(shown(main, R.id.seller_detail_info_ll));
        assertFalse(shown(main, R.id.player_detail_info_ll));
        tap(main.findViewById(R.id.seller_manage_linarlayout));
        assertFalse(shown(main, R.id.seller_detail_info_ll));
    }

    @Test
    public void becomeASellerAfterCompletingTheProfile() {
        // This user is not a seller yet, so the seller header opens a confirm popup instead of the
        // panel.
        logIn("玩家三", "abc");
        ActivityController<MainActivity> tab = personalTab();
        MainActivity main = tab.get();
        tap(main.findViewById(R.id.seller_manage_linarlayout));
        PopupWindow confirm = popup();
        assertEquals("开通卖家，请先完善用户信息",
                ((TextView) confirm.getContentView().findViewById(R.id.confirm_tip)).getText().toString());
        tap(confirm.getContentView().findViewById(R.id.confirm_ok));
        // Confirming starts the profile edit screen, which follow picks up from main.
        final Activity edit = follow(main);
        // The tab is paused and stopped as it would be when covered by the new screen, so that
        // returnTo can bring it back later.
        tab.pause().stop();
        // The form has values only after the profile loads, and the filled nickname marks that
        // load.
        await(new Condition() {
            public boolean holds() {
                return field(edit, R.id.personal_nickname).getText().toString().equals("临时玩家");
            }
        });
        // Only QQ and mail are filled in. Saving then both completes the profile and opens the
        // seller role, as the toast and the isseller check below show.
        field(edit, R.id.personal_qq).setText("30003");
        field(edit, R.id.personal_mail).setText("san@example.com");
        tap(edit.findViewById(R.id.btn_ok));
        await(new Condition() {
            public boolean holds() {
                return edit.isFinishing();
            }
        });
        assertEquals("成功开通", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.users.get("玩家三").optInt("isseller"));

        returnTo(tab, edit);
        tap(main.findViewById(R.id.seller_manage_linarlayout));
        // Back on the tab, the same tap now expands the seller panel, so the tab has taken up the
        // new seller flag.
        assertTrue(shown(main, R.id.seller_detail_info_ll));
    }

    /** Opens "my account" from the tab and waits until its entries take taps (the profile loaded). */
    static Activity account(ActivityController<MainActivity> tab) {
        final Activity centre = tap(tab, R.id.personal_login_info_manage);
        await(new Condition() {
            public boolean holds() {
                return centre.findViewById(R.id.personal_basics_info_ll).hasOnClickListeners();
            }
        });
        return centre;
    }

    /** Opens the profile form from "my account" and waits for the stand-in's values. */
    static void openProfile(final Activity centre) {
        // The form opens inside the same activity, so its fields are looked up in centre.
        tap(centre.findViewById(R.id.personal_basics_info_ll));
        await(new Condition() {
            public boolean holds() {
                // field returns null until the form's views exist, hence the null check before
                // reading the text.
                EditText nickname = field(centre, R.id.personal_nickname);
                return nickname != null && nickname.getText().length() > 0;
            }
        });
    }

    @Test
    public void editTheProfile() {
        logIn("player01", "pass123");
        ActivityController<MainActivity> tab = personalTab();
        final Activity centre = account(tab);
        openProfile(centre);
        // The form starts from the server's values: 10001 is the QQ stored for player01.
        assertEquals("10001", field(centre, R.id.personal_qq).getText().toString());
        field(centre, R.id.personal_nickname).setText("大明");
        field(centre, R.id.personal_qq).setText("10002");
        field(centre, R.id.personal_weixin).setText("dm_wx");
        field(centre, R.id.personal_mail).setText("dm@example.com");
        tap(centre.findViewById(R.id.btn_ok));
        // awaitToast waits for the server's reply. The four stored values are then joined with
        // spaces so that one comparison checks them all.
        awaitToast("更新成功");
        JSONObject user = server.users.get("player01");
        assertEquals("大明 10002 dm_wx dm@example.com", user.optString("nickname") + " " + user.optString("qq")
                + " " + user.optString("weixin") + " " + user.optString("mail"));
        // Runs the main looper's queued tasks so the screen's refresh after the save is done
        // before its texts are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(centre).contains("大明"));
        centre.onBackPressed(); // back to the personal tab, which shows the new nickname
        returnTo(tab, centre);
        assertTrue(texts(tab.get()).contains("大明"));
    }

    @Test
    public void changeTheAvatar() {
        logIn("player01", "pass123");
        ActivityController<MainActivity> tab = personalTab();
        // Tapping the avatar opens the head picker, and cell 5 of its grid is saved on the server
        // as head_5.
        final Activity heads = tap(tab, R.id.personal_login_avatar);
        GridView grid = (GridView) heads.findViewById(R.id.head_gridview);
        tap(row(grid, 5));
        tap(heads.findViewById(R.id.select_head_ok_btn));
        await(new Condition() {
            public boolean holds() {
                return heads.isFinishing();
            }
        });
        assertEquals("head_5", server.users.get("player01").optString("headname"));

        returnTo(tab, heads);
        ImageView avatar = (ImageView) tab.get().findViewById(R.id.personal_login_avatar);
        // The tab reloads the avatar from the new head name, so the drawable must come from
        // R.drawable.head_5.
        assertEquals(R.drawable.head_5, shadowOf(avatar.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void setTheStudioName() {
        logIn("seller01", "sell456");
        ActivityController<MainActivity> tab = personalTab();
        Activity centre = account(tab);
        tap(centre.findViewById(R.id.studio_info_ll));
        assertEquals("星辰工作室", field(centre, R.id.studio_name_et).getText().toString());
        // Only the bare name is typed; the stored name gains the 工作室 suffix, as the server check
        // below shows.
        field(centre, R.id.studio_name_et).setText("银河");
        tap(centre.findViewById(R.id.btn_ok));
        awaitToast("设置成功");
        assertEquals("银河工作室", server.users.get("seller01").optJSONObject("studio").optString("studio_name"));
        centre.onBackPressed(); // back to the personal tab, which shows the name as the server stored it
        returnTo(tab, centre);
        assertTrue(texts(tab.get()).contains("银河工作室(工作室会长)"));
    }

    /**
     * Fills new and confirm with the same value and taps OK without waiting, so callers await the
     * toast themselves. The rules test relies on the fields keeping these values for its later
     * attempts.
     */
    static void changeLoginPassword(Activity centre, String old, String password) {
        tap(centre.findViewById(R.id.personal_modify_login_password_ll));
        field(centre, R.id.old_password_et).setText(old);
        field(centre, R.id.new_password_et).setText(password);
        field(centre, R.id.confirm_password_et).setText(password);
        tap(centre.findViewById(R.id.btn_ok));
    }

    @Test
    public void changeTheLogInPassword() {
        logIn("player01", "pass123");
        changeLoginPassword(account(personalTab()), "pass123", "newpass1");
        awaitToast("修改成功");
        // Logging out and back in checks the new password through the log-in path instead of
        // reading the stored field.
        GameApp.getAccountManager(null).logout();
        logIn("player01", "newpass1");
    }

    @Test
    public void setThePayPasswordWithTheTextedCodeAndPayWithIt() {
        logIn("player01", "pass123");
        ActivityController<MainActivity> tab = personalTab();
        Activity centre = account(tab);
        tap(centre.findViewById(R.id.personal_modify_pay_password_ll));
        // Sending the code stores it in the server's sms_codes under the user name, which the test
        // reads back as the user would read the text.
        tap(centre.findViewById(R.id.send_code_btn));
        awaitToast("验证码已发送");
        field(centre, R.id.sms_code_et).setText(server.state.optJSONObject("sms_codes").optString("player01"));
        field(centre, R.id.new_password_et).setText("246810");
        field(centre, R.id.confirm_password_et).setText("246810");
        tap(centre.findViewById(R.id.btn_ok));
        awaitToast("修改成功");

        // The rest proves the new pay password works: an order is placed from the home tab and
        // paid from the balance with it.
        centre.finish();
        returnTo(tab, centre);
        tap(tab.get().findViewById(R.id.mainPageTab));
        awaitHome(tab.get());
        addRole("wow", "一区", "艾露恩", "法师小明", "联盟");
        Activity form = BuyJobsTest.orderForm(tab.get(), "金币", "金币 100万", "10");
        tap(form.findViewById(R.id.pay_btn));
        final Activity pay = follow(form);
        // The balance option is tapped only once it has become visible on the pay screen.
        await(new Condition() {
            public boolean holds() {
                return pay.findViewById(R.id.pay_type_balance_ll).getVisibility() == View.VISIBLE;
            }
        });
        tap(pay.findViewById(R.id.pay_type_balance_ll));
        tap(pay.findViewById(R.id.pay_btn));
        // The password field in the popup is an EditDelCtrl, and its inner edit takes the pay
        // password set above.
        View popup = popup().getContentView();
        ((EditDelCtrl) popup.findViewById(R.id.password_tv)).getEdit().setText("246810");
        tap(popup.findViewById(R.id.confirm_ok));
        // The payment counts as done when the link to the order page is shown.
        await(new Condition() {
            public boolean holds() {
                return pay.findViewById(R.id.toOrderPage) != null && pay.findViewById(R.id.toOrderPage).isShown();
            }
        });
    }

    @Test
    public void addThePayoutAccount() {
        logIn("player01", "pass123");
        Activity centre = account(personalTab());
        tap(centre.findViewById(R.id.personal_withdraw_info_ll));
        View alipay = centre.findViewById(R.id.withdraw_alipay_switch);
        tap(alipay);
        // One tap turns the switch on for the alipay account, and the second turns it off again,
        // so the form is filled as a bank account.
        assertEquals(SwitchView.STATE_ON, (int) ReflectionHelpers.getField(alipay, "state")); // as it draws
        tap(alipay); // back to a bank account
        assertEquals(SwitchView.STATE_OFF, (int) ReflectionHelpers.getField(alipay, "state"));
        field(centre, R.id.withdraw_account_name_et).setText("王小明");
        field(centre, R.id.withdraw_account_no_et).setText("6222020200112233");
        field(centre, R.id.withdraw_bank_name_et).setText("工商银行");
        tap(centre.findViewById(R.id.btn_ok));
        awaitToast("取现信息已添加");
        // The new account is the last entry in withdraw_accounts. With the switch off, it is saved
        // with account_type 1 and the bank name.
        JSONArray accounts = server.state.optJSONArray("withdraw_accounts");
        JSONObject account = accounts.optJSONObject(accounts.length() - 1);
        assertEquals("player01 1 6222020200112233 工商银行", account.optString("owner") + " "
                + account.optInt("account_type") + " " + account.optString("account_no") + " " + account.optString("bank_name"));
        // Lets the screen's update after the save run before the info line is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("取现信息已添加", ((TextView) centre.findViewById(R.id.withdraw_info_tv)).getText().toString());

        // After the restart, auto log-in runs without the test's help, so the test waits for it.
        // It then reopens my account to see that the info line, now loaded afresh, still reads as
        // added.
        restartApp();
        await(new Condition() {
            public boolean holds() {
                return GameApp.getAccountManager(null).isLoggedIn();
            }
        });
        centre = account(personalTab());
        assertEquals("取现信息已添加", ((TextView) centre.findViewById(R.id.withdraw_info_tv)).getText().toString());
    }

    @Test
    public void theAutoLogInSwitch() {
        logIn("player01", "pass123");
        // Logging in leaves auto log-in on, so after a restart the account manager logs in again
        // by itself.
        restartApp();
        await(new Condition() {
            public boolean holds() {
                return GameApp.getAccountManager(null).isLoggedIn();
            }
        });

        Activity centre = account(personalTab());
        CheckBox autoLogIn = (CheckBox) centre.findViewById(R.id.personal_auto_login_cb);
        assertTrue(autoLogIn.isChecked());
        // Tapping the whole row, not the box, toggles the checkbox.
        tap(centre.findViewById(R.id.personal_auto_login_ll));
        assertFalse(autoLogIn.isChecked());
        // With the box unticked, a restart leaves the user logged out.
        restartApp();
        assertFalse(GameApp.getAccountManager(null).isLoggedIn());
    }

    @Test
    public void settingsShowTheVersionAndOpenTheServiceTerms() {
        logIn("player01", "pass123");
        Activity settings = tap(personalTab(), R.id.personal_set_ll);
        // The version line is built from GameApp.getVersionName, so it follows whatever version
        // the build has.
        assertTrue(texts(settings).contains("当前版本: " + GameApp.getVersionName(settings)));

        tap(settings.findViewById(R.id.app_about));
        // About opens no screen of its own: it fires an ACTION_VIEW intent for the server's
        // service terms page, which the shadow records.
        Intent browser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(server.baseUrl() + "/app_html/service.html", browser.getDataString());
    }

    /** Draws through the cells (row * 3 + column) with one finger, as the user does. */
    static void draw(Activity screen, int... cells) {
        View lock = screen.findViewById(R.id.gesturepwd_create_lockview);
        // Each cell is a third of the lock view's width, so the view must already be laid out;
        // with width 0, every point would fall on 0,0.
        float size = lock.getWidth() / 3f;
        for (int i = 0; i < cells.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            // Points go to cell centres. Cell 5 is column 5 % 3 = 2 and row 5 / 3 = 1, so x = 2.5
            // × size and y = 1.5 × size.
            float x = size * (cells[i] % 3) + size / 2;
            float y = size * (cells[i] / 3) + size / 2;
            // Event time i keeps the events in order. The first cell gets a DOWN and the rest get
            // MOVEs, so the finger never lifts between cells.
            lock.dispatchTouchEvent(MotionEvent.obtain(0, i, action, x, y, 0));
            // UP is sent at the last cell's point to end the drawing.
            if (i == cells.length - 1) {
                lock.dispatchTouchEvent(MotionEvent.obtain(0, i, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        // Idles the main looper so any work queued by the drawing, such as the header change, runs
        // before the caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String header(Activity screen) {
        return ((TextView) screen.findViewById(R.id.gesturepwd_create_text)).getText().toString();
    }

    /** Nothing in the app opens the gesture screen (no entry, id or request names it): it starts by itself here. */
    @Test
    public void drawTheGestureLockTwice() {
        // setup() takes the activity through create, start and resume with no intent extras.
        Activity gesture = Robolectric.buildActivity(GestureManageActivity.class).setup().get();
        assertEquals("绘制解锁图案，至少连接4个点", header(gesture));
        // Cells 0, 1, 2 and 5 are the top row and then the middle of the right column: four cells,
        // the least that is accepted.
        draw(gesture, 0, 1, 2, 5);
        assertEquals("请再次绘制解锁图案", header(gesture));
        draw(gesture, 0, 1, 2, 5);
        assertTrue(gesture.isFinishing());
        assertEquals("密码设置成功", ShadowToast.getTextOfLatestToast());
        // The saved pattern is the digest of the cell indices joined as digits, so 0,1,2,5 gives
        // 0125. It is stored in the gesture_lock preferences under pattern.
        assertEquals(HashUtil.digest("0125"), gesture.getSharedPreferences("gesture_lock", 0).getString("pattern", ""));
    }

    @Test
    public void acceptAStudioInvitation() {
        logIn("player04", "pass444");
        // MainActivity opens on the home tab. The personal tab is chosen below by tapping
        // userPageTab, and that is when the invitation popup appears.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        awaitHome(main); // the home tab's notice shows first, and is closed
        tap(main.findViewById(R.id.userPageTab));
        final String asked = "星辰工作室工作室邀请您加入；加入以后所有的销售额归工作室所有";
        // The popup is looked up afresh on every poll, because it appears only after the server
        // answers and must be the invitation rather than some other popup.
        await(new Condition() {
            public boolean holds() {
                PopupWindow latest = popup();
                return latest != null && texts(latest.getContentView()).contains(asked);
            }
        });
        View invitation = popup().getContentView();
        tap(invitation.findViewById(R.id.confirm_ok));
        awaitToast("加入成功");
        JSONObject studio = server.users.get("player04").optJSONObject("studio");
        // The server records the studio and role 2 for the joined user, and the tab shows this
        // user as 工作室成员.
        assertEquals("s2001 2", studio.optString("studio_uuid") + " " + studio.optInt("role_in_studio"));
        // The app's cached user info holds the new studio too, not only the server.
        assertEquals("星辰工作室", GameApp.getShopManager(null).getUserInfo().getStudioName());
        awaitText(main, "星辰工作室(工作室成员)");
        tap(main.findViewById(R.id.personal_msg)); // the tab takes touches again: 我的消息 opens
        follow(main);
    }
}
