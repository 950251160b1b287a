/*
 * Pins the rules a seller's order screens enforce: which action buttons each order state shows,
 * how the fee lines come off the amount, what the subcontract form refuses both before and at the
 * server, and how ticked boosting items become progress. It reuses SalesOrderJobsTest's
 * salesOrder, menu and awaitText on the same tall screen and checks the server's order record
 * after each step.
 */
package com.telralor.game.ui.user.seller;

import static com.telralor.game.ui.user.seller.SalesOrderJobsTest.awaitText;
import static com.telralor.game.ui.user.seller.SalesOrderJobsTest.menu;
import static com.telralor.game.ui.user.seller.SalesOrderJobsTest.salesOrder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.telralor.game.AppTestBase;
import com.telralor.game.ui.main.MainActivity;
import com.telralor.game.wow.R;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The rules under a seller's orders: each state's actions, the fee lines, the subcontract form, the progress ticks. */
@Config(qualifiers = "w360dp-h2000dp")
public class SalesOrderRulesTest extends AppTestBase {

    @Test
    public void eachSalesOrderStateOffersItsOwnActions() {
        // An order still waiting to be accepted offers accept and refuse only, with neither
        // delivery nor photo evidence.
        Activity orders = salesOrder(R.id.order_seller_accept_subcontract, "D1902"); // handed to me, to accept
        awaitText(orders, "同意接单");
        List<String> shown = texts(orders);
        assertTrue(shown.contains("拒绝接单"));
        assertFalse(shown.contains("确认发货"));
        assertFalse(shown.contains("拍照留证"));

        orders = salesOrder(R.id.order_seller_wait_send, "D1905"); // entrusted: the platform trades
        awaitText(orders, "修改委托游戏账号");
        shown = texts(orders);
        // So neither delivery nor the SMS reminder is offered to the seller.
        assertFalse(shown.contains("确认发货"));
        assertFalse(shown.contains("短信通知买家"));

        orders = salesOrder(R.id.order_seller_refund_btn, "D1003"); // my own cancellation, waiting for the buyer
        awaitText(orders, "提供订单图片证据");
        shown = texts(orders);
        // The agree and refuse buttons are left to the buyer; the seller can only add picture
        // proof.
        assertFalse(shown.contains("同意退款"));
        assertFalse(shown.contains("拒绝退款"));
    }

    @Test
    public void theFeeLinesTakeCommissionServiceAndEntrustingFromTheIncome() {
        Activity orders = salesOrder(R.id.order_seller_wait_send, "D1905"); // 95元, entrusted
        // Worked: 95 less 4.75 (5%), 0.95 (1%) and a 2元 entrusting fee gives 87.30; indexOfSubList
        // demands captions and amounts in exactly this order with nothing between, and a failure
        // prints every text shown.
        awaitText(orders, "87.30元");
        List<String> lines = Arrays.asList("订单金额", "95元", "商城佣金", "-4.75元", "服务费", "-0.95元", "托管手续费", "-2元", "实际收入", "87.30元");
        assertTrue(texts(orders).toString(), Collections.indexOfSubList(texts(orders), lines) >= 0); // each amount under its caption

        orders = salesOrder(R.id.order_seller_accept_subcontract, "D1902"); // the taker sees no fees
        awaitText(orders, "外派用户");
        // The whole fee block is hidden from the subcontract taker.
        assertEquals(View.GONE, page(orders).findViewById(R.id.seller_order_fee_ll).getVisibility());
    }

    /**
     * Fills the three subcontract fields, submits and waits for the toast; despite its name it
     * also serves the accepted case.
     */
    void refusedSubcontract(Activity orders, String accid, String price, String deposit, String toast) {
        type(orders, R.id.subcontract_accid_et, accid);
        type(orders, R.id.subcontract_price_et, price);
        type(orders, R.id.subcontract_deposit_et, deposit);
        tap(page(orders).findViewById(R.id.subcontract_btn));
        awaitToast(toast);
    }

    @Test
    public void theSubcontractFormRefusesABadAccountPriceOrDeposit() throws Exception {
        Activity orders = salesOrder(R.id.order_seller_wait_send, "D1901"); // income 282.00
        awaitText(orders, "282.00元");
        menu(orders, "外派给他人");

        // In turn: a 7-digit account, an empty, zero or lone-dot price, 282.01 above the 282.00
        // income and a negative deposit are refused by the form; the unknown account passes the
        // form and is refused by the server.
        refusedSubcontract(orders, "1380000", "100", "", "账号输入有误！");
        refusedSubcontract(orders, "13800000005", "", "", "外派价格有误！");
        refusedSubcontract(orders, "13800000005", "0", "", "外派价格有误！");
        refusedSubcontract(orders, "13800000005", ".", "", "外派价格有误！");
        refusedSubcontract(orders, "13800000005", "282.01", "", "外派价格不能大于，实际所得！");
        refusedSubcontract(orders, "13800000005", "100", "-1", "外派押金有误！");
        refusedSubcontract(orders, "13900000000", "100", "", "接单用户不存在"); // the server knows no such user
        // handle_mode still 0 shows no refusal changed the order.
        assertEquals(0, order("D1901").getInt("handle_mode"));

        // A price equal to the whole income passes, and the empty deposit is stored as 0.00.
        refusedSubcontract(orders, "13800000005", "282", "", "外派申请成功"); // the whole income passes
        assertEquals("282.00", order("D1901").getString("subcontract_income"));
        assertEquals("0.00", order("D1901").getString("subcontract_deposit"));
    }

    @Test
    public void onlyTickedItemsAreSentAndAShortQuantityLeavesItsItemOpen() throws Exception {
        logIn("seller01", "sell456");
        ActivityController<MainActivity> main = personalTab();
        Activity tasks = tap(main, R.id.seller_dd_ll);
        tapTab(tasks.findViewById(R.id.pager), 1);
        awaitText(tasks, "D1904");
        tapText(tasks, "D1904");
        awaitText(tasks, "战场胜场");

        // Submitting with nothing ticked is refused with a toast, and no progress is written.
        tap(page(tasks).findViewById(R.id.seller_dd_update_process));
        awaitToast("没有填写更新项！");
        assertFalse(order("D1904").has("progress"));

        ((TextView) inRow(tasks, "战场胜场", R.id.sucess_qty_et)).setText("11"); // above the 10 bought
        awaitToast("输入总数大于购买数！");
        assertFalse(((CheckBox) inRow(tasks, "战场胜场", R.id.ddstate_multi_complete)).isChecked());

        tap(inRow(tasks, "升到70级", R.id.ddstate_noinfo_complete));
        tap(inRow(tasks, "战场胜场", R.id.ddstate_multi_complete)); // 0 of 10 done
        tap(page(tasks).findViewById(R.id.seller_dd_update_process));

        await(() -> order("D1904").has("progress"));
        JSONArray items = order("D1904").getJSONArray("dditems");
        // The finished stage comes back as the int 1, the open item as the string "0", hence the
        // two different reads.
        assertEquals(1, items.getJSONObject(0).getInt("is_result_finish"));
        assertEquals("0", items.getJSONObject(1).getString("is_result_finish"));
        assertEquals("26.36", order("D1904").getString("progress")); // 20 + 70 * 1 / 11
        // dd_state stays 0 while an item is still open.
        assertEquals(0, order("D1904").getInt("dd_state"));
    }
}
