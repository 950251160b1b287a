package com.telralor.game.ui.user;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.telralor.game.AppTestBase;
import com.telralor.game.ui.main.MainActivity;
import com.telralor.game.wow.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** The personal tab's entries of the second half: messages, sign-in, coupons, prizes, help and funds. */
public class PersonalCentreJobsTest extends AppTestBase {

    /** The personal tab of player01, logged in. */
    private static ActivityController<MainActivity> playerTab() {
        logIn("player01", "pass123");
        return personalTab();
    }

    @Test
    public void myMessagesListTheServersMessagesWithTheirOrders() {
        final Activity msgs = tap(playerTab(), R.id.personal_msg);
        await(new Condition() {
            public boolean holds() {
                return texts(msgs).contains("卖家已接单，请留意发货。");
            }
        });
        assertTrue(texts(msgs).containsAll(java.util.Arrays.asList("我的消息", "系统通知", "金币 1000万")));
        assertTrue(!texts(msgs).contains("买家已付款。"));
    }
}
