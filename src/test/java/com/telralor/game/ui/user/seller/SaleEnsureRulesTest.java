/*
 * Checks rules behind the sales guarantee page and the personal tab: the VIP fee shown for a first
 * purchase against a renewal, which accounts see the entry for publishing a purchase request, the
 * toasts that stop a studio member from buying VIP and a non-VIP from managing a studio, and
 * naming a studio once. Each test logs a test account in through helpers here or in
 * SaleEnsureJobsTest and StudioJobsTest, acts on the views, then checks toasts, visibility or the
 * user record the server stores.
 */
package com.telralor.game.ui.user.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.telralor.game.AppTestBase;
import com.telralor.game.ui.main.MainActivity;
import com.telralor.game.wow.R;

import org.json.JSONException;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The rules under the VIP, purchase request and studio jobs: fees, who may publish, who may do what in a studio. */
public class SaleEnsureRulesTest extends AppTestBase {

    /** The VIP levels' page of the logged-in user, its row of the level tapped. */
    static Activity vipLevel(String account, String password, String level) {
        // The level list loads only after the VIP entry is tapped, so the level's text is awaited
        // before it is tapped; the caller reads the fee lines from the same activity.
        Activity page = SaleEnsureJobsTest.saleEnsurePage(account, password);
        tap(page.findViewById(R.id.seller_open_vip_ll));
        awaitText(page, level);
        tapText(page, level);
        return page;
    }

    @Test
    public void theVipFeeIsTheAnnualFeeAndTheDepositNotYetPaid() {
        Activity newcomer = vipLevel("haoge08", "buy888", "黄金会员"); // no VIP yet: the whole deposit
        // 3600元 is the full amount shown for the gold level to an account with no deposit paid.
        assertTrue(texts(newcomer).contains("3600元"));
        Activity renewal = vipLevel("seller01", "sell456", "白银会员"); // the same level: its deposit is paid
        // Awaiting 300.0元 first makes sure the renewal's figures have loaded before the 0.0元
        // deposit line is looked for.
        awaitText(renewal, "300.0元");
        assertTrue(texts(renewal).contains("0.0元"));
    }

    @Test
    public void onlyAMallSellerMayPublishAPurchaseRequest() {
        // personalTab is fetched again after every logIn so the tab reflects the account just
        // logged in; only the third account, the mall seller, gets the entry visible.
        logIn("player01", "pass123");
        ActivityController<MainActivity> main = personalTab();
        assertEquals(View.GONE, main.get().findViewById(R.id.publish_shougou_info_ll).getVisibility());
        logIn("tongpai09", "own999");
        main = personalTab();
        assertEquals(View.GONE, main.get().findViewById(R.id.publish_shougou_info_ll).getVisibility());
        logIn("seller01", "sell456");
        main = personalTab();
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.publish_shougou_info_ll).getVisibility());
    }

    @Test
    public void aStudioMemberMayNotBuyVipAndANonVipHasNoStudioToManage() {
        Activity member = SaleEnsureJobsTest.saleEnsurePage("xingchen06", "mem123");
        tap(member.findViewById(R.id.seller_open_vip_ll));
        // The latest toast is read at once after the tap with no awaiting, so the refusal is
        // raised by the tap itself.
        assertEquals("您已是工作室成员，不能购买VIP", ShadowToast.getTextOfLatestToast());

        Activity nonVip = SaleEnsureJobsTest.saleEnsurePage("haoge08", "buy888");
        tap(nonVip.findViewById(R.id.studio_mage_ll));
        assertEquals("请先开通VIP", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theOwnerNamesHisUnnamedStudioOnceAndNotWithAnEmptyName() throws JSONException {
        final Activity page = StudioJobsTest.studioPage("tongpai09", "own999");
        // The naming button shows only once the studio page has loaded, hence the wait on both its
        // existence and its visibility.
        await(() -> page.findViewById(R.id.set_studio_name_btn) != null && page.findViewById(R.id.set_studio_name_btn).isShown());
        tap(page.findViewById(R.id.set_studio_name_btn));
        // With the name field still empty the tap is refused with this toast.
        assertEquals("请输入正确的工作室名称", ShadowToast.getTextOfLatestToast());

        type(page, R.id.studio_name, "铜锣工作室");
        tap(page.findViewById(R.id.set_studio_name_btn));
        awaitToast("设置成功");
        // Once named, the button hides and the field locks, so the name cannot be set a second
        // time; the server's user record then holds it.
        assertFalse(page.findViewById(R.id.set_studio_name_btn).isShown());
        assertFalse(page.findViewById(R.id.studio_name).isEnabled());
        assertEquals("铜锣工作室", server.users.get("tongpai09").getJSONObject("studio").getString("studio_name"));
    }
}
