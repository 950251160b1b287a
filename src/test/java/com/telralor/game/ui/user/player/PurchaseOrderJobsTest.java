/*
 * Walks a logged-in buyer through the order screens of the personal tab and checks both what the
 * screens show and what the mall server records. buyerOrders opens the order list at the tab a
 * badge leads to, and detail opens one order from that list. refundForm, fillRefund, menu and
 * revealCdKey build on those two steps, and GameRoleJobsTest also uses detail. Each action is
 * followed by confirmDialog and awaitToast before server state is read through order, newest or
 * server.state, so every assertion sees a finished request. The list and its details stay in one
 * activity, so the same activity is searched after every tap.
 */
package com.telralor.game.ui.user.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telralor.game.AppTestBase;
import com.telralor.game.chongnengbase.ui.EditDelCtrl;
import com.telralor.game.core.pay.PayInfo;
import com.telralor.game.ui.main.MainActivity;
import com.telralor.game.ui.pay.PayGoodsActivity;
import com.telralor.game.wow.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** A buyer's purchase orders, from the personal tab's buyer panel, against the mall stand-in. */
@Config(qualifiers = "w360dp-h2000dp") // a screen tall enough to show every row
public class PurchaseOrderJobsTest extends AppTestBase {

    /** Logs the buyer in and opens the buyer panel's order entry (a badge) on the personal tab. */
    static Activity buyerOrders(int badge) {
        logIn("player01", "pass123");
        ActivityController<MainActivity> main = personalTab();
        // tap returns the activity that opens, the order list, already on the badge's tab.
        return tap(main, badge);
    }

    /** Opens the order's detail from its row in the list that the badge opens. */
    static Activity detail(int badge, String orderno) {
        Activity orders = buyerOrders(badge);
        // The row is tapped only after its number is on screen, because the list loads
        // asynchronously.
        awaitText(orders, orderno);
        tapText(orders, orderno);
        // Returns the same list activity, because the detail opens inside it and not as a new
        // activity.
        return orders;
    }

    @Test
    public void theBadgesTabOpensFirstAndEachTabListsItsOrders() {
        final Activity orders = buyerOrders(R.id.player_order_refund_btn);
        // The refund badge opens tab 3, where D1003 and D1004 show while D1001 from tab 0 does
        // not.
        awaitText(orders, "D1003");
        assertFalse(onScreen(orders, "暂无订单")); // not over a full list
        assertTrue(texts(orders).contains("D1004"));
        assertFalse(texts(orders).contains("D1001"));

        tapTab(orders.findViewById(R.id.pager_order), 4);
        awaitText(orders, "D1802");
        tapTab(orders.findViewById(R.id.pager_order), 3);
        // No await here: coming back to tab 3 must show its orders from what was already loaded.
        assertTrue(texts(orders).contains("D1003")); // back on a tab, its orders show at once
        tapTab(orders.findViewById(R.id.pager_order), 0);
        awaitText(orders, "D1001");
        assertTrue(texts(orders).contains("去付款"));
    }

    private static String text(Activity screen, int id) {
        // Looks the id up in page(screen) instead of across the whole activity.
        return ((TextView) page(screen).findViewById(id)).getText().toString();
    }

    @Test
    public void anOrdersDetailShowsItsItemBoostingOrCdKeyLayout() {
        Activity orders = detail(R.id.player_order_confirm, "D1801");
        awaitText(orders, "待确认订单");
        awaitText(orders, "120元");
        assertOnScreen(orders, "屠龙者之剑", "120元", "申请退款", "确认收货"); // the order above its action buttons
        // Four labels are joined into one string so the deposit and the trade time are checked in
        // a single assertion.
        assertEquals("缺货保证金 12元, 交易时间 2026-12-10 20:18", // the seller's deposit, and when it was traded
                text(orders, R.id.orderdetail_jb_deposit_nostock_des) + " " + text(orders, R.id.orderdetail_jb_deposit_nostock)
                + ", " + text(orders, R.id.orderdetail_time_tip_tv) + " " + text(orders, R.id.orderdetail_time_tv));

        orders = detail(R.id.player_order_wait_receive, "D1804");
        // The boosting order D1804 shows its sub-task progress, one of two done.
        awaitText(orders, "已完成 1/2 项");
        assertTrue(texts(orders).contains("查看代练信息"));

        orders = detail(R.id.player_order_refund_btn, "D1003");
        awaitText(orders, "申请退款订单");
        final TextView cdkeyTitle = (TextView) orders.findViewById(R.id.orderdetail_cdkey_title);
        // The CD-key title is set after the detail loads, so it is awaited.
        await(() -> cdkeyTitle.getText().toString().equals("激活码"));
    }

    @Test
    public void theDetailsPayButtonOpensThePayScreenWithTheOrderAndItsAmount() {
        Activity orders = detail(R.id.player_order_wait_pay, "D1001");
        awaitText(orders, "待付款订单");
        awaitText(orders, "100元");

        // On an unpaid order, btn2 is the pay button.
        tap(orders.findViewById(R.id.player_order_btn2));

        Intent pay = shadowOf(orders).getNextStartedActivity();
        assertEquals(PayGoodsActivity.class.getName(), pay.getComponent().getClassName());
        // The pay screen receives a serialized PayInfo under PAYDATAKEY, carrying the order number
        // and its amount, 100 for D1001.
        PayInfo info = (PayInfo) pay.getSerializableExtra("PAYDATAKEY");
        assertEquals("D1001", info.orderNo);
        assertEquals(100f, info.amount, 0f);
    }


    @Test
    public void confirmingReceiptMovesTheOrderToDone() throws Exception {
        Activity orders = detail(R.id.player_order_confirm, "D1801");
        awaitText(orders, "待确认订单");

        tap(orders.findViewById(R.id.player_order_btn2));
        // Accepts the confirmation dialog, after which the request goes out.
        confirmDialog();

        awaitToast("确认交易成功");
        // State 3 is the one tabOf in OrderInfoTest files on tab 4, which is where the order is
        // then looked for.
        assertEquals(3, order("D1801").getInt("state"));
        tapTab(orders.findViewById(R.id.pager_order), 4);
        awaitText(orders, "D1801");
    }

    /** From the detail, the refund form of the order. */
    static Activity refundForm(String orderno) {
        Activity orders = detail(R.id.player_order_confirm, orderno);
        awaitText(orders, "待确认订单");
        // On an order awaiting confirmation, btn1 opens the refund form inside the same activity.
        tap(orders.findViewById(R.id.player_order_btn1));
        awaitText(orders, "退款原因");
        return orders;
    }

    static void fillRefund(Activity orders, String reason) {
        ((EditText) orders.findViewById(R.id.refund_reason_info)).setText(reason);
        ((EditText) orders.findViewById(R.id.phone)).setText("13900000001");
        // The form is submitted with both the reason and a contact phone filled in.
        tap(orders.findViewById(R.id.refund_btn));
    }

    @Test
    public void aRefundWithAReasonPutsTheOrderIntoRefund() throws Exception {
        Activity orders = refundForm("D1801");

        fillRefund(orders, "物品属性与描述不符");

        awaitToast("申请成功,我们会及时处理！");
        // The refund puts the order into state 99, one of the two states filed on the refund tab.
        assertEquals(99, order("D1801").getInt("state"));
        assertEquals("物品属性与描述不符", newest("refunds").getString("refund_reason"));
    }

    @Test
    public void theBuyerAgreesToTheSellersCancellation() throws Exception {
        Activity orders = detail(R.id.player_order_refund_btn, "D1003");
        awaitText(orders, "卖家申请退单");
        assertTrue(texts(orders).contains("激活码库存不足，申请退单"));

        tap(orders.findViewById(R.id.player_order_btn2)); // 同意退款
        confirmDialog();

        awaitToast("操作成功");
        // Agreeing sets state 100 and refund_state 5 on the server.
        assertEquals(100, order("D1003").getInt("state"));
        assertEquals(5, order("D1003").getInt("refund_state"));
    }

    /** Opens the detail's menu and taps an entry. */
    static void menu(Activity orders, String entry) {
        tap(orders.findViewById(R.id.titlebar_right));
        // The menu popup's content is itself a ListView, and entries are matched by comparing each
        // adapter item with the entry text.
        ListView list = (ListView) popup().getContentView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).equals(entry)) {
                // Taps the child view at the same index, which relies on every entry being on
                // screen. The tall screen set in @Config keeps them all visible.
                tap(list.getChildAt(i));
                return;
            }
        }
        // A missing entry fails the test here instead of tapping nothing.
        throw new AssertionError("no menu entry " + entry);
    }

    @Test
    public void deletingAnUnpaidOrderTakesItOffTheList() throws Exception {
        Activity orders = detail(R.id.player_order_wait_pay, "D1001");
        awaitText(orders, "待付款订单");

        menu(orders, "删除订单");
        confirmDialog();

        awaitToast("删除订单成功");
        // order returns null for a number the server no longer holds.
        assertEquals(null, order("D1001"));
        final Activity list = orders;
        // Waits for the list to come back without the deleted order.
        await(() -> texts(list).contains("我的订单") && !texts(list).contains("D1001"));
    }

    @Test
    public void aMessageToTheSellerLandsInTheSellersMessages() throws Exception {
        Activity orders = detail(R.id.player_order_wait_receive, "D1803");
        awaitText(orders, "待收货订单");
        menu(orders, "给卖家留言");
        awaitText(orders, "给卖家留言");

        ((EditText) orders.findViewById(R.id.msg_content_info)).setText("请尽快在主城交易，谢谢");
        tap(orders.findViewById(R.id.send_msg_btn));

        awaitToast("发送成功");
        JSONObject last = newest("messages");
        // The message is stored with the seller's account as owner, along with the order number.
        assertEquals("seller01", last.getString("owner"));
        assertEquals("请尽快在主城交易，谢谢", last.getString("msg_content"));
        assertEquals("D1803", last.getString("orderno"));
    }

    @Test
    public void theBuyerRemindsTheSellerBySmsAndCanCallOrTextHim() throws Exception {
        Activity orders = detail(R.id.player_order_wait_receive, "D1803");
        awaitText(orders, "短信通知卖家发货");
        awaitText(orders, "13800000002"); // the seller's phone, from the order's detail

        tap(orders.findViewById(R.id.player_order_btn1));
        confirmDialog();

        awaitToast("短信发送成功");
        JSONObject sms = server.state.getJSONArray("sms_tips").getJSONObject(0);
        // The reminder SMS record joins order number, type and recipient. The recipient is u1002,
        // not the phone shown on screen.
        assertEquals("D1803/3/u1002", sms.getString("orderno") + "/" + sms.getString("type") + "/" + sms.getString("to"));
        tap(orders.findViewById(R.id.call_seller_phone_btn));
        // The call and text buttons start activities with tel: and smsto: URIs built from the
        // seller's phone shown in the detail.
        assertEquals("tel:13800000002", shadowOf(orders).getNextStartedActivity().getData().toString());
        tap(orders.findViewById(R.id.send_seller_sms_btn));
        assertEquals("smsto:13800000002", shadowOf(orders).getNextStartedActivity().getData().toString());
    }

    @Test
    public void boostingProgressListsTheSubTasksDone() {
        Activity orders = buyerOrders(R.id.player_order_wait_receive);
        awaitText(orders, "D1804");
        // Taps the deal button inside D1804's row, not the row itself, which would open the detail
        // as detail does.
        tapRow(orders, "D1804", R.id.order_dealbtn); // 查看代练进度

        awaitText(orders, "代练进度");
        awaitText(orders, "等级: 1-50级");
        assertTrue(texts(orders).contains("已完成"));
        assertTrue(texts(orders).contains("完成：7 次"));
    }

    /** The done tab's CD-key order D1802: its detail, where 查看 asks for the log-in password, typed here. */
    static Activity revealCdKey(String password) {
        Activity orders = buyerOrders(R.id.player_order_refund_btn);
        awaitText(orders, "D1003");
        tapTab(orders.findViewById(R.id.pager_order), 4);
        awaitText(orders, "D1802");
        tapText(orders, "D1802");
        awaitText(orders, "已完成订单");
        awaitText(orders, "坐骑激活码");

        // The reveal control is looked up in page(orders), and tapping it opens the password
        // popup.
        tap(page(orders).findViewById(R.id.look_cdkey_info_ll));
        View popup = popup().getContentView();
        ((EditDelCtrl) popup.findViewById(R.id.password_tv)).getEdit().setText(password);
        tap(popup.findViewById(R.id.confirm_ok));
        return orders;
    }

    @Test
    public void theBoughtCdKeyShowsAfterTheLogInPassword() {
        // With the account's log-in password the key text appears on screen.
        awaitText(revealCdKey("pass123"), "WOW-MOUNT-7788");
    }

    @Test
    public void theSellersEntrustedAccountShowsReadOnly() {
        Activity orders = detail(R.id.player_order_wait_receive, "D1803");
        awaitText(orders, "待收货订单");
        awaitText(orders, "金币 2000万");

        tap(orders.findViewById(R.id.order_entrust_trade));

        awaitText(orders, "jinpai_wow");
        assertTrue(texts(orders).contains("gold#2026"));
        // The entrusted details show while the edit entry is absent, which is what read-only means
        // here.
        assertFalse(texts(orders).contains("修改委托信息"));
    }
}
