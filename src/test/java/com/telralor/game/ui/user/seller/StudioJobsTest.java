/*
 * Exercises studio membership through the sales guarantee page: the owner invites by user id and
 * removes a member, and a member quits. studioPage opens the page for an account, and studioOf
 * reads that account's studio record on the server so each change is checked beyond the screen.
 */
package com.telralor.game.ui.user.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.telralor.game.AppTestBase;
import com.telralor.game.wow.R;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A studio from the sales guarantee page: its owner invites and removes members, a member quits. */
public class StudioJobsTest extends AppTestBase {

    /** The studio page (工作室管理 or 人员管理) of the logged-in user. */
    static Activity studioPage(String account, String password) {
        Activity page = SaleEnsureJobsTest.saleEnsurePage(account, password);
        tap(page.findViewById(R.id.studio_mage_ll));
        return page;
    }

    JSONObject studioOf(String account) throws JSONException {
        // getJSONObject throws JSONException if the user record has no studio object.
        return server.users.get(account).getJSONObject("studio");
    }

    @Test
    @Config(qualifiers = "h1200dp") // the members and the invited on the screen
    public void theOwnerInvitesAMemberByUserIdAndRemovesOne() throws JSONException {
        final Activity page = studioPage("seller01", "sell456");
        awaitText(page, "星辰一号");
        assertTrue(texts(page).contains("小四")); // invited before, not answered yet
        type(page, R.id.add_member_userid, "nobody9");
        tap(page.findViewById(R.id.add_studio_member_btn));
        // An unknown user id is refused with this toast.
        awaitToast("用户不存在");

        type(page, R.id.add_member_userid, "player01");
        tap(page.findViewById(R.id.add_studio_member_btn));
        // The invited user shows up in the list at once, the row's delete button reading 待确认 until
        // the invitation is answered.
        awaitText(page, "小明");
        assertEquals("邀请成功", ShadowToast.getTextOfLatestToast());
        assertEquals("待确认", ((android.widget.TextView) inRow(page, "小明", R.id.delete_studio_member_btn)).getText().toString());

        // Removing a member goes through the confirm dialog; afterwards the member's isstudio flag
        // on the server is 0.
        tapRow(page, "星辰一号", R.id.delete_studio_member_btn);
        SalesOrderJobsTest.confirmDialog();
        await(() -> !texts(page).contains("星辰一号"));
        assertEquals("踢出成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, studioOf("xingchen06").getInt("isstudio"));
    }

    @Test
    public void aMemberQuitsTheStudio() throws JSONException {
        final Activity page = studioPage("xingchen06", "mem123");
        awaitText(page, "星辰工作室");
        tap(page.findViewById(R.id.quit_studio_btn));
        SalesOrderJobsTest.confirmDialog();
        awaitToast("退出成功");
        assertEquals(0, studioOf("xingchen06").getInt("isstudio"));
        // Having quit, the member's page no longer offers 人员管理.
        assertFalse(texts(page).contains("人员管理"));
    }
}
