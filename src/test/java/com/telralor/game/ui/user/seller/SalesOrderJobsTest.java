/*
 * Drives a seller's sales-order screens end to end: each test logs the seller in, opens an order
 * list from a badge on the personal tab, opens one order's detail, taps an action and checks both
 * the screen and the server's order record through order, picturesOf and newest. The helpers
 * chain: sellerOrders opens the list, salesOrder scrolls to and taps the order's row, menu works
 * the detail's title-bar popup, and snapshot, pickSnapshotPicture and uploadSnapshot carry the
 * photo-evidence screen from its start to the result handed back to the detail.
 */
package com.telralor.game.ui.user.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.telralor.game.AppTestBase;
import com.telralor.game.CommonFragmentActivity;
import com.telralor.game.ui.imageshare.ImageShareActivity;
import com.telralor.game.ui.main.snapshot.PictureSelectFragment;
import com.telralor.game.ui.main.snapshot.SnapshotFragment;
import com.telralor.game.ui.main.MainActivity;
import com.telralor.game.wow.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import org.robolectric.annotation.Config;

/** A seller's sales orders, from the personal tab's seller panel, against the mall stand-in. */
@Config(qualifiers = "w360dp-h2000dp") // a screen tall enough to show every row
public class SalesOrderJobsTest extends AppTestBase {

    /** Logs the seller in and opens the seller panel's order entry (a badge) on the personal tab. */
    static Activity sellerOrders(int badge) {
        // Always the same seller account; the badge id picks which tab of the order pager opens
        // first.
        logIn("seller01", "sell456");
        ActivityController<MainActivity> main = personalTab();
        return tap(main, badge);
    }

    /** Scrolls the lists that show a bit further down, as a user's finger does; false: keep waiting. */
    static boolean scrollDown(View view) {
        // Only a list that is on screen moves, by half its own height per call, so repeated calls
        // step through it.
        if (view instanceof AbsListView && view.isShown()) {
            ((AbsListView) view).scrollListBy(view.getHeight() / 2);
        }
        // Recurses into every child so lists nested inside pagers and layouts are reached as well.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            scrollDown(((ViewGroup) view).getChildAt(i));
        }
        // Returning false keeps an await such as salesOrder's polling, each poll scrolling a bit
        // further until the order number appears.
        return false;
    }

    @Test
    public void theBadgesTabOpensFirstAndEachTabListsItsSalesOrders() {
        Activity orders = sellerOrders(R.id.order_seller_wait_send);
        // D1905 and D1002 sit on the to-send tab the badge opens; D1906 only appears after
        // switching to pager tab index 2.
        awaitText(orders, "D1905");
        assertTrue(texts(orders).contains("D1002"));
        assertFalse(texts(orders).contains("D1906")); // waits for the buyer: the confirm tab

        tapTab(orders.findViewById(R.id.pager_order), 2);
        awaitText(orders, "D1906");
        tapTab(orders.findViewById(R.id.pager_order), 3);
        awaitText(orders, "D1003");
        // Rows on the refund tab carry a 查看退款信息 action.
        assertTrue(texts(orders).contains("查看退款信息"));
        tapTab(orders.findViewById(R.id.pager_order), 4);
        awaitText(orders, "D1005");
    }

    /** Opens the order's detail from its row in the list that the badge opens. */
    static Activity salesOrder(int badge, final String orderno) {
        final Activity orders = sellerOrders(badge);
        // Because scrollDown always returns false, each failed look scrolls every shown list and
        // the await tries again; the row is tapped once its number is among the texts.
        await(() -> texts(orders).contains(orderno) || scrollDown(orders.getWindow().getDecorView()));
        tapText(orders, orderno);
        // The detail opens inside the same activity, so callers keep using the list's activity to
        // find the detail's views.
        return orders;
    }

    @Test
    public void aSalesOrdersDetailShowsItsFeesIncomeAndSubcontractLines() {
        Activity orders = salesOrder(R.id.order_seller_wait_send, "D1901");
        // Worked: the 300元 order less a 15.00元 line and a 3.00元 line, 5% and 1% of 300, leaves the
        // 282.00元 income.
        awaitText(orders, "282.00元");
        assertTrue(texts(orders).contains("-15.00元"));
        assertTrue(texts(orders).contains("-3.00元"));
        assertOnScreen(orders, "霜之哀伤", "300元", "确认发货"); // the order above its action buttons
        tap(orders.findViewById(R.id.copy_role_name_btn)); // the buyer's role, for the trade in the game
        assertEquals("法师小七", ((android.text.ClipboardManager) orders.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());

        // A subcontracted order opened from the accept badge shows the user who handed it over,
        // its 待确认 state and its two amounts.
        orders = salesOrder(R.id.order_seller_accept_subcontract, "D1902");
        awaitText(orders, "外派用户"); // the user who handed the order over, whose name the stand-in gives
        assertTrue(texts(orders).contains("待确认"));
        assertTrue(texts(orders).contains("150.00元"));
        assertTrue(texts(orders).contains("50.00元"));
    }

    /** The snapshot screen that the detail opened, for the order. */
    static Activity snapshot(Activity orders, String orderno) {
        Activity snapshot = follow(orders);
        // follow returns the activity the detail started; its intent must host SnapshotFragment
        // and carry this order number under OrderNoKey.
        assertEquals(SnapshotFragment.class.getName(), snapshot.getIntent().getStringExtra(CommonFragmentActivity.EXTRA_FRAGMENT));
        assertEquals(orderno, snapshot.getIntent().getStringExtra("OrderNoKey"));
        return snapshot;
    }

    /** Uploads the snapshot's pictures; the screen finishes and the detail gets its result. */
    static void uploadSnapshot(Activity orders, Activity snapshot) {
        tap(snapshot.findViewById(R.id.snapshot_upload));
        await(snapshot::isFinishing);
        // Robolectric does not route a finished activity's result back to its caller, so the
        // result code is handed to the detail here and the main looper idled to run the detail's
        // handling of it.
        shadowOf(orders).receiveResult(snapshot.getIntent(), shadowOf(snapshot).getResultCode(), null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deliveringWithACameraPhotoMovesTheBuyersOrderToConfirm() throws Exception {
        Activity orders = salesOrder(R.id.order_seller_wait_send, "D1901");
        awaitText(orders, "282.00元");

        tap(orders.findViewById(R.id.seller_confirm_send));
        // The delivery popup is kept so the wait below can tell when a different popup has
        // replaced it.
        final PopupWindow deliver = popup();
        confirmDialog();
        await(() -> popup() != deliver);
        // After the first confirm the server has already moved the order to state 2, before the
        // second dialog offers the photo step.
        assertEquals(2, order("D1901").getInt("state")); // the buyer's order waits for confirmation
        confirmDialog(); // 去拍照

        Activity snapshot = snapshot(orders, "D1901");
        tap(snapshot.findViewById(R.id.snapshot_camera));
        Intent camera = shadowOf(snapshot).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A byte stream is registered for the camera's EXTRA_OUTPUT uri, so reading the photo
        // after RESULT_OK finds data.
        shadowOf(snapshot.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream("a photo".getBytes("UTF-8")));
        shadowOf(snapshot).receiveResult(camera, Activity.RESULT_OK, null);
        uploadSnapshot(orders, snapshot);

        // One picture is stored for the order, and the reloaded to-send list drops it since its
        // state moved on.
        assertEquals(1, picturesOf("D1901").size());
        await(() -> !texts(orders).contains("D1901")); // back on the to-send tab, reloaded
    }

    @Test
    public void tradeScreenPhotoEvidenceIsUploadedWithoutDelivering() throws Exception {
        Activity orders = salesOrder(R.id.order_seller_wait_send, "D1901");
        awaitText(orders, "282.00元");

        tap(orders.findViewById(R.id.trade_photograph_evidence));
        Activity snapshot = snapshot(orders, "D1901");
        pickSnapshotPicture(snapshot);
        uploadSnapshot(orders, snapshot);

        assertEquals(1, picturesOf("D1901").size());
        // Evidence alone leaves the order in state 1 and the detail still showing its 282.00元
        // income.
        assertEquals(1, order("D1901").getInt("state"));
        assertTrue(texts(orders).contains("282.00元"));
    }

    @Test
    public void theSellerRemindsTheBuyerBySms() throws Exception {
        Activity orders = salesOrder(R.id.order_seller_wait_send, "D1901");
        awaitText(orders, "短信通知买家");

        tap(orders.findViewById(R.id.trade_sms_buyers));
        confirmDialog();

        // The 短信通知买家 action disappears once the reminder is sent, and the newest sms_tips record
        // names the order, type 4 and the buyer's id.
        await(() -> !texts(orders).contains("短信通知买家"));
        JSONObject last = newest("sms_tips");
        assertEquals("D1901", last.getString("orderno"));
        assertEquals("4", last.getString("type"));
        assertEquals("u1907", last.getString("to"));
    }

    @Test
    public void theSellerAsksToCancelABoostingOrder() throws Exception {
        Activity orders = salesOrder(R.id.order_seller_wait_send, "D1904");
        awaitText(orders, "申请退单");

        tap(orders.findViewById(R.id.trade_refund_dd_order));
        awaitText(orders, "退款原因");
        type(orders, R.id.refund_reason_info, "买家账号无法登录，无法代练");
        type(orders, R.id.phone, "13800000002");
        // The refund button is looked up through page(orders), as in every form that opens over
        // the detail.
        tap(page(orders).findViewById(R.id.refund_btn));

        awaitToast("申请成功,我们会及时处理！");
        // Asking to cancel sets state 99, and the refund record made by this seller request
        // carries apply_role 2.
        assertEquals(99, order("D1904").getInt("state"));
        assertEquals(2, newest("refunds").getInt("apply_role"));
    }

    /** Picks a picture file that the test made in the snapshot screen, as the picker answers. */
    static void pickSnapshotPicture(Activity snapshot) throws Exception {
        tap(snapshot.findViewById(R.id.snapshot_album));
        Intent picker = shadowOf(snapshot).getNextStartedActivity();
        assertEquals(PictureSelectFragment.class.getName(), picker.getStringExtra(CommonFragmentActivity.EXTRA_FRAGMENT));
        // The temp file's path returns under PictureSelectFragment.EXTRA_RESULT, which is how the
        // snapshot screen receives its picked picture; its bytes are plain text, not an image.
        File file = File.createTempFile("trade", ".png");
        Files.write(file.toPath(), "the trade screen".getBytes("UTF-8"));
        shadowOf(snapshot).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(PictureSelectFragment.EXTRA_RESULT, file.getPath()));
    }

    @Test
    public void theSellerAgreesToTheBuyersRefundAndGivesPictureProof() throws Exception {
        Activity orders = salesOrder(R.id.order_seller_refund_btn, "D1903");
        awaitText(orders, "买错了服务器");
        awaitText(orders, "同意退款");

        tap(orders.findViewById(R.id.seller_confirm_send));
        confirmDialog();
        awaitToast("操作成功");
        // Agreeing through seller_confirm_send and its dialog sets the order to state 100.
        assertEquals(100, order("D1903").getInt("state"));

        // Afterwards the same button reads 提供订单图片证据 and starts ImageShareActivity, which is
        // awaited to finish after its upload with no result handed back.
        awaitText(orders, "提供订单图片证据");
        tap(orders.findViewById(R.id.seller_confirm_send));
        Activity proof = follow(orders);
        assertTrue(proof instanceof ImageShareActivity);
        pickSnapshotPicture(proof);
        tap(proof.findViewById(R.id.snapshot_upload));
        await(proof::isFinishing);
        assertEquals(1, picturesOf("D1903").size());
    }

    @Test
    public void theSellerEditsTheEntrustedGameAccount() throws Exception {
        Activity orders = salesOrder(R.id.order_seller_wait_send, "D1905");
        awaitText(orders, "修改委托游戏账号");

        tap(orders.findViewById(R.id.order_entrust_trade));
        final EditText account = (EditText) page(orders).findViewById(R.id.game_accid);
        // The form fills in the stored account after it opens, so the field is awaited; only the
        // password is retyped and the account must come back unchanged.
        await(() -> account.getText().toString().equals("jinpai_wow"));
        type(orders, R.id.game_password, "new#2027");
        tap(page(orders).findViewById(R.id.entrust_btn));

        awaitToast("委托成功");
        JSONObject entrusted = order("D1905").getJSONObject("seller_account");
        assertEquals("new#2027", entrusted.getString("game_password"));
        assertEquals("jinpai_wow", entrusted.getString("game_account"));
    }

    /** Opens the detail's title-bar menu and taps its entry. */
    static void menu(Activity orders, String entry) {
        tap(orders.findViewById(R.id.titlebar_right));
        PopupWindow popup = popup();
        ListView list = (ListView) popup.getContentView();
        // Each adapter position whose item equals the entry gets the child view at the same index
        // tapped, so the popup's list must have laid out all its rows from the first.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).equals(entry)) {
                tap(list.getChildAt(i));
            }
        }
        // Idling the main looper runs the click's posted work, so the chosen form is up when the
        // caller types into it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theSellerLeavesTheBuyerAMessage() throws Exception {
        Activity orders = salesOrder(R.id.order_seller_wait_send, "D1901");
        awaitText(orders, "282.00元");

        menu(orders, "给买家留言");
        type(orders, R.id.msg_content_info, "今晚八点在主城交易，请准时上线");
        tap(page(orders).findViewById(R.id.send_msg_btn));

        awaitToast("发送成功");
        JSONObject last = newest("messages");
        // The message is owned by the buyer's account and its theme carries the 卖家: prefix with
        // the seller's shop name.
        assertEquals("buyer19", last.getString("owner"));
        assertEquals("卖家:金牌卖家", last.getString("msg_theme"));
    }

    @Test
    public void theSellerAcceptsASubcontractedOrder() throws Exception {
        Activity orders = salesOrder(R.id.order_seller_accept_subcontract, "D1902");
        awaitText(orders, "同意接单");

        tap(orders.findViewById(R.id.seller_confirm_send));
        confirmDialog();

        awaitToast("操作成功");
        assertEquals(2, order("D1902").getInt("subcontract_state"));
        awaitText(orders, "暂无订单"); // the accept tab, reloaded, holds nothing more
    }

    @Test
    public void theStudioOwnerAssignsAnOrderToAMember() throws Exception {
        Activity orders = salesOrder(R.id.order_seller_wait_send, "D1901");
        awaitText(orders, "282.00元");

        menu(orders, "分派给工作室员工");
        // Each member row shows the member's name and account separated by spaces.
        awaitText(orders, "星辰一号   xingchen06");
        tap(page(orders).findViewById(R.id.distribute_btn));

        awaitToast("分配成功");
        // handle_mode 1 and the member's accid mark the order as assigned to that studio member.
        assertEquals(1, order("D1901").getInt("handle_mode"));
        assertEquals("u1906", order("D1901").getString("member_accid"));
    }

    @Test
    public void theStudioOwnerSubcontractsAnOrderToAnotherUser() throws Exception {
        Activity orders = salesOrder(R.id.order_seller_wait_send, "D1901");
        awaitText(orders, "282.00元");

        menu(orders, "外派给他人");
        type(orders, R.id.subcontract_accid_et, "13800000005");
        type(orders, R.id.subcontract_price_et, "200");
        type(orders, R.id.subcontract_deposit_et, "50");
        tap(page(orders).findViewById(R.id.subcontract_btn));

        awaitToast("外派申请成功");
        JSONObject order = order("D1901");
        // The typed account resolves on the server to the user id u1905.
        assertEquals("u1905", order.getString("subcontract_uuid"));
        // Price and deposit are stored with two decimals, and subcontract_state starts at 1, the
        // state D1902 is accepted from to reach 2.
        assertEquals("200.00", order.getString("subcontract_income"));
        assertEquals("50.00", order.getString("subcontract_deposit"));
        assertEquals(1, order.getInt("subcontract_state"));
    }

    @Test
    public void aBoostingTasksProgressReachesTheBuyersProgressPage() throws Exception {
        logIn("seller01", "sell456");
        ActivityController<MainActivity> main = personalTab();
        // seller_dd_ll opens the boosting tasks, and pager tab index 1 holds the upgrade orders.
        Activity tasks = tap(main, R.id.seller_dd_ll);
        tapTab(tasks.findViewById(R.id.pager), 1); // upgrade
        awaitText(tasks, "D1904");
        tapText(tasks, "D1904");
        awaitText(tasks, "升到70级");
        assertFalse(inRow(tasks, "升到70级", R.id.ddstate_multi_update_ll).isShown()); // a single stage has no counts
        assertTrue(inRow(tasks, "战场胜场", R.id.buy_qty_tv).isShown());

        // The single-stage item is finished with its complete button, while the counted item gets
        // 4 typed into it, and one update sends both.
        tap(inRow(tasks, "升到70级", R.id.ddstate_noinfo_complete));
        ((TextView) inRow(tasks, "战场胜场", R.id.sucess_qty_et)).setText("4"); // 4 of the 10 bought: ticks it
        tap(page(tasks).findViewById(R.id.seller_dd_update_process));

        // optInt yields 0 until the server writes the first item's finish flag, so polling never
        // throws on the missing key.
        await(() -> order("D1904").optJSONArray("dditems").optJSONObject(0).optInt("is_result_finish") == 1);
        assertEquals("4", order("D1904").getJSONArray("dditems").getJSONObject(1).getString("finish_qty"));
        assertEquals("51.82", order("D1904").getString("progress")); // 20 + 70 * (1 + 4) / (1 + 10)

        logIn("buyer19", "buy777");
        main = personalTab();
        // The buyer sees the same update: the detail counts 1 of 2 items done, and the list row's
        // action shows the 4 finished counts.
        Activity bought = tap(main, R.id.player_order_wait_receive);
        awaitText(bought, "D1904");
        tapText(bought, "D1904");
        awaitText(bought, "已完成 1/2 项");
        tap(bought.findViewById(R.id.titlebar_back)); // back to the list, and its 查看代练进度
        tapRow(bought, "D1904", R.id.order_dealbtn);
        awaitText(bought, "完成：4 场");
    }
}
