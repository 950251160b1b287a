/*
 * Checks the refusals and limits of the personal centre's forms, the gesture lock and the order
 * badges, reusing the helpers of PersonalCentreJobsTest. Each test feeds bad input and asserts the
 * toast or header that results. It then checks that the server or the preferences kept their old
 * values. Checks the screen makes by itself are read at once with toastAfterTap or
 * getTextOfLatestToast, and only those that need the server's answer wait with awaitToast or
 * await.
 */
package com.telralor.game.ui.user;

import static com.telralor.game.ui.user.PersonalCentreJobsTest.account;
import static com.telralor.game.ui.user.PersonalCentreJobsTest.badge;
import static com.telralor.game.ui.user.PersonalCentreJobsTest.changeLoginPassword;
import static com.telralor.game.ui.user.PersonalCentreJobsTest.count;
import static com.telralor.game.ui.user.PersonalCentreJobsTest.draw;
import static com.telralor.game.ui.user.PersonalCentreJobsTest.field;
import static com.telralor.game.ui.user.PersonalCentreJobsTest.header;
import static com.telralor.game.ui.user.PersonalCentreJobsTest.openProfile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.telralor.game.AppTestBase;
import com.telralor.game.ui.main.MainActivity;
import com.telralor.game.ui.user.gesture.GestureManageActivity;
import com.telralor.game.wow.R;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The rules that the personal centre's jobs rest on: the checks of its forms, the gesture, the badges. */
public class PersonalCentreRulesTest extends AppTestBase {

    @Test
    public void theProfileFormRefusesAnEmptyOrStudioNicknameAndAMalformedMail() {
        logIn("player01", "pass123");
        Activity centre = account(personalTab());
        openProfile(centre);

        // Three local checks run in turn: an empty nickname, then a nickname containing 工作室, then
        // a mail with no @ once the nickname is valid.
        field(centre, R.id.personal_nickname).setText("");
        assertEquals("昵称不能为空!", toastAfterTap(centre, R.id.btn_ok));
        field(centre, R.id.personal_nickname).setText("小明工作室");
        assertEquals("昵称有误!", toastAfterTap(centre, R.id.btn_ok));
        field(centre, R.id.personal_nickname).setText("大明");
        field(centre, R.id.personal_mail).setText("dm.example.com");
        assertEquals("邮箱地址不正确!", toastAfterTap(centre, R.id.btn_ok));
        // None of the attempts reached the server, so player01's nickname is still 小明.
        assertEquals("小明", server.users.get("player01").optString("nickname"));
    }

    @Test
    public void theLogInPasswordChangeNeedsTheOldPasswordAndTwoEqualNewOnes() {
        logIn("player01", "pass123");
        Activity centre = account(personalTab());

        // abc is under six characters and is refused before any other rule is checked.
        changeLoginPassword(centre, "pass123", "abc");
        assertEquals("新密码至少6位", ShadowToast.getTextOfLatestToast());
        // The fields keep their earlier values, so each step changes only what the next rule
        // needs: the old password is right, and new and confirm now differ.
        field(centre, R.id.confirm_password_et).setText("newpass2");
        field(centre, R.id.new_password_et).setText("newpass1");
        assertEquals("两次输入的新密码不一致", toastAfterTap(centre, R.id.btn_ok));
        // With equal new passwords and a wrong old one, the form passes its own checks and the
        // server refuses, so this toast is awaited.
        field(centre, R.id.old_password_et).setText("wrong1");
        field(centre, R.id.confirm_password_et).setText("newpass1");
        tap(centre.findViewById(R.id.btn_ok));
        awaitToast("原密码错误");
        // The stored password is unchanged after all three refusals.
        assertEquals("pass123", server.users.get("player01").optString("password"));
    }

    @Test
    public void theGestureNeedsFourCellsAndTheSameSecondDrawing() {
        Activity gesture = Robolectric.buildActivity(GestureManageActivity.class).setup().get();
        // Three cells are one short of the minimum, and the screen stays on the first drawing.
        draw(gesture, 0, 1, 2);
        assertEquals("至少连接4个点，请重新绘制", header(gesture));
        draw(gesture, 0, 4, 8, 7);
        assertEquals("请再次绘制解锁图案", header(gesture));
        // The second drawing ends on 5 instead of 7, so it differs from the first at the last
        // cell.
        draw(gesture, 0, 4, 8, 5);
        assertEquals("与上次绘制不一致，请重新绘制", header(gesture));
        assertFalse(gesture.isFinishing());
        // Nothing is saved on a mismatch, so the preference still falls back to the empty default.
        assertEquals("", gesture.getSharedPreferences("gesture_lock", 0).getString("pattern", ""));
        // The first pattern is kept after the mismatch, so drawing it again completes the set-up.
        draw(gesture, 0, 4, 8, 7);
        assertTrue(gesture.isFinishing());
    }

    @Test
    public void theBadgesCountTheOrdersOfEachStateUpTo99() throws JSONException {
        // 100 orders with buyer u1001 in state 2 exceed the badge limit, so the badge shows 99+
        // instead of 100.
        for (int i = 0; i < 100; i++) {
            server.state.getJSONArray("orders").put(new JSONObject().put("orderno", "X" + i)
                    .put("buyer_uuid", "u1001").put("seller_uuid", "u1002").put("state", 2));
        }
        // S1 is offered to player01 as a subcontract (handle_mode 2, subcontract_state 1) and is
        // counted by the accept-subcontract badge. Its seller is u1002, so it adds nothing to
        // u1001's to-send badge.
        server.state.getJSONArray("orders").put(new JSONObject().put("orderno", "S1").put("buyer_uuid", "u1003")
                .put("seller_uuid", "u1002").put("state", 1).put("handle_mode", 2).put("subcontract_state", 1)
                .put("subcontractuserid", "player01"));
        logIn("player01", "pass123");
        final MainActivity main = personalTab().get();
        await(new Condition() {
            public boolean holds() {
                return "99+".equals(badge(main, R.id.player_order_confirm));
            }
        });
        // The other badges are compared with count over the same orders, and all of them stay
        // below 100.
        assertEquals(count(server.state, "buyer_uuid", "u1001", 0), badge(main, R.id.player_order_wait_pay));
        assertEquals(count(server.state, "buyer_uuid", "u1001", 1), badge(main, R.id.player_order_wait_receive));
        assertEquals(count(server.state, "buyer_uuid", "u1001", 99, 100), badge(main, R.id.player_order_refund_btn));
        assertEquals("1", badge(main, R.id.order_seller_accept_subcontract));
        assertEquals(count(server.state, "seller_uuid", "u1001", 1), badge(main, R.id.order_seller_wait_send));
    }
}
