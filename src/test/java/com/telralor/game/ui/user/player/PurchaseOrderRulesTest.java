/*
 * Checks the buyer-side limits of the player order screens and the role choice against the test
 * server's state. Most tests reach their screen through PurchaseOrderJobsTest or GameRoleJobsTest
 * helpers, act by taps and typed text, then assert the latest toast or what server.state holds. A
 * refused action is therefore shown twice: by its message and by the server change that did not
 * happen. actions() is the shared probe. It opens an order detail and reads the labels a buyer may
 * choose, in a fixed order that the expected strings in eachOrderStateOffersItsActions depend on.
 */
package com.telralor.game.ui.user.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.telralor.game.AppTestBase;
import com.telralor.game.GameApp;
import com.telralor.game.wow.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The rules that the buyer's order and role jobs rest on. */
@Config(qualifiers = "w360dp-h2000dp") // a screen tall enough to show every row
public class PurchaseOrderRulesTest extends AppTestBase {

    /** The order detail's action buttons and menu entries, once its detail is shown. */
    static List<String> actions(int badge, String orderno, String title) {
        // Opens the detail of orderno under the badge's tab. The title is awaited next, so the
        // buttons read below belong to this order and not to a screen shown before it.
        final Activity orders = PurchaseOrderJobsTest.detail(badge, orderno);
        awaitText(orders, title);
        // Buttons are read only after loading ends, since their visibility and labels follow the
        // loaded order's state.
        await(() -> !shown(orders).isLoading());
        List<String> actions = new ArrayList<String>();
        // Visible buttons come first, btn1 before btn2, and the menu entries follow. Hidden
        // buttons are skipped, so a state with one button yields one label fewer.
        for (int id : new int[] {R.id.player_order_btn1, R.id.player_order_btn2}) {
            Button button = (Button) orders.findViewById(id);
            if (button.isShown()) {
                actions.add(button.getText().toString());
            }
        }
        // The menu entries come from the same order object the detail fragment shows, so they
        // match that order's state.
        actions.addAll(OrderMenuUtil.getMenuItems(((PlayerOrderDetailFgt) shown(orders)).order));
        return actions;
    }

    /** The loading ends with the list's answer and with a failed one: the page takes a touch on its rows. */
    @Test
    public void aFailedListAnswerLeavesTheLoadedOrdersToTouch() {
        final Activity orders = PurchaseOrderJobsTest.buyerOrders(R.id.player_order_refund_btn);
        awaitText(orders, "D1003");
        server.state.remove("orders"); // the stand-in answers the next list with a server error
        // Moving to tab 4 and back to tab 3 makes the page ask for its list again, and that
        // request gets the failing answer.
        tapTab(orders.findViewById(R.id.pager_order), 4);
        tapTab(orders.findViewById(R.id.pager_order), 3);
        tapText(orders, "D1003"); // the overlay, had it stayed, takes these touches
        // Reaching the detail proves that the loading ended after the failure and that the earlier
        // rows still respond.
        await(() -> shown(orders) instanceof PlayerOrderDetailFgt);
    }

    @Test
    public void eachOrderStateOffersItsActions() {
        // Each call pairs a state badge with one order. The same badge can offer different
        // actions, as D1803 and D1804 show, depending on the order itself.
        assertEquals("[去付款, 删除订单, 给卖家留言]",
                actions(R.id.player_order_wait_pay, "D1001", "待付款订单").toString());
        assertEquals("[短信通知卖家发货, 申请退款, 给卖家留言]",
                actions(R.id.player_order_wait_receive, "D1803", "待收货订单").toString());
        assertEquals("[查看代练信息, 申请退款, 给卖家留言]",
                actions(R.id.player_order_wait_receive, "D1804", "60级升级代练").toString());
        assertEquals("[申请退款, 确认收货, 给卖家留言]",
                actions(R.id.player_order_confirm, "D1801", "待确认订单").toString());
        assertEquals("[拒绝退款, 同意退款, 给卖家留言]",
                actions(R.id.player_order_refund_btn, "D1003", "卖家申请退单").toString());
    }

    @Test
    public void theRefundFormRefusesAShortReasonOrNoContact() throws Exception {
        Activity orders = PurchaseOrderJobsTest.refundForm("D1801");

        // A three-character reason is refused before any contact is checked.
        PurchaseOrderJobsTest.fillRefund(orders, "不想要");
        assertEquals("请认真填写退款理由", ShadowToast.getTextOfLatestToast());

        ((EditText) orders.findViewById(R.id.refund_reason_info)).setText("物品属性与描述不符");
        ((EditText) orders.findViewById(R.id.phone)).setText("139");
        // A three-digit phone with no QQ number is refused. Adding a QQ number below is enough to
        // pass, with the phone left unchanged.
        tap(orders.findViewById(R.id.refund_btn));
        assertEquals("请认真填写联系方式", ShadowToast.getTextOfLatestToast());

        ((EditText) orders.findViewById(R.id.qq)).setText("10001");
        tap(orders.findViewById(R.id.refund_btn));
        awaitToast("申请成功,我们会及时处理！");
        // A successful application moves D1801 to state 99 in server.state.
        assertEquals(99, order("D1801").getInt("state"));
    }

    @Test
    public void aMessageOfSixCharactersOrLessIsRefused() {
        Activity orders = PurchaseOrderJobsTest.detail(R.id.player_order_wait_receive, "D1803");
        awaitText(orders, "待收货订单");
        PurchaseOrderJobsTest.menu(orders, "给卖家留言");
        awaitText(orders, "给卖家留言");

        ((EditText) orders.findViewById(R.id.msg_content_info)).setText("快点发货哦");
        tap(orders.findViewById(R.id.send_msg_btn));

        assertEquals("请认真填写留言信息", ShadowToast.getTextOfLatestToast());
        // Passes when no messages were stored at all, or when none of them carries the refused
        // text.
        assertFalse(server.state.has("messages") && server.state.toString().contains("快点发货哦"));
    }

    @Test
    public void aWrongLogInPasswordKeepsTheCdKeyHiddenAndCountsTheTry() {
        Activity orders = PurchaseOrderJobsTest.revealCdKey("wrong");
        View popup = popup().getContentView();

        // One wrong try leaves four more, and the error states that count.
        assertTrue(((android.widget.TextView) popup.findViewById(R.id.error_text)).getText().toString()
                .startsWith("密码错误，您还可以尝试4次"));
        // The key must not appear anywhere on the order screen.
        assertFalse(texts(orders).contains("WOW-MOUNT-7788"));
    }

    @Test
    public void theRoleFormRefusesAMissingNameOrServer() throws Exception {
        Activity roles = GameRoleJobsTest.manageRoles();
        Activity form = GameRoleJobsTest.roleForm(roles);
        ((EditText) form.findViewById(R.id.role_game_region)).setText("一区");

        // Only the region is filled, so the missing role name is reported first.
        tap(form.findViewById(R.id.role_create_btn));
        assertEquals("错误:角色不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.role_name)).setText("牧师小明");
        tap(form.findViewById(R.id.role_create_btn));
        assertEquals("错误:游戏服务器不能为空!", ShadowToast.getTextOfLatestToast());
        // After both refusals the form stays open and no roles entry is written to server.state.
        assertFalse(form.isFinishing());
        assertFalse(server.state.has("roles"));
    }

    @Test
    public void theDefaultRoleIsOnePerGameAndTheRoleChoiceNeedsOne() {
        Activity orders = PurchaseOrderJobsTest.detail(R.id.player_order_wait_pay, "D1001");
        awaitText(orders, "切换");
        // Two roles of the same game in different regions let the default be checked against the
        // other role.
        addRole("wow", "一区", "艾露恩", "法师小明", "联盟");
        addRole("wow", "二区", "燃烧之刃", "战士小明", "部落");

        // Making the second role the default clears the first role's selected flag, so at most one
        // role per game is selected.
        GameApp.getShopManager(null).setDefaultRole("wow", "战士小明");
        assertEquals("战士小明", GameRoleJobsTest.defaultRole());
        assertFalse(GameApp.getShopManager(null).getRoles("wow").get(0).selected);
        // An unknown name leaves the game with no default at all rather than keeping the previous
        // one.
        GameApp.getShopManager(null).setDefaultRole("wow", "无此角色");
        assertEquals(null, GameRoleJobsTest.defaultRole());

        tap(orders.findViewById(R.id.modify_role_info_btn));
        Activity choice = follow(orders);
        final ListView list = (ListView) choice.findViewById(R.id.mangrole_roles_lv);
        // The confirm tap waits until both roles are listed. The default was cleared above, so
        // none of them is selected.
        await(() -> list.getChildCount() == 2);
        tap(choice.findViewById(R.id.app_game_role_btn));
        // With no role selected, the choice refuses to confirm and stays open.
        assertEquals("请先选择角色", ShadowToast.getTextOfLatestToast());
        assertFalse(choice.isFinishing());
    }
}
