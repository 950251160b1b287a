/*
 * Exercises buying from an offer's detail under Robolectric against the test server. The helpers
 * log in, add a role, open a category from the home tab, pick the offer and set a quantity, then
 * tap buy and wait until the order form shows its coupon line. Each test then either taps pay and
 * follows to PayGoodsActivity, checking the new order in server.state, or expects a refusing toast
 * with no activity started. Tests also read and edit server.state directly (stock, coupons,
 * orders) to check what the app sent and to change the server between steps.
 */
package com.telralor.game.ui.buy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.telralor.game.AppTestBase;
import com.telralor.game.GameApp;
import com.telralor.game.ui.main.MainActivity;
import com.telralor.game.ui.pay.PayGoodsActivity;
import com.telralor.game.wow.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Buying from an item's detail: the order form, its coupons and checks, then the pay screen. */
public class BuyJobsTest extends AppTestBase {

    /** Logged in with a role on 一区/艾露恩, from the home tab's gold list to the offer's order form. */
    public static Activity orderForm(String offer, String quantity) {
        // Defaults the category to the gold list.
        return orderForm("金币", offer, quantity);
    }

    static Activity orderForm(String category, String offer, String quantity) {
        // The role is on the offer's server, so the form opens with a role it accepts.
        logIn("player01", "pass123");
        addRole("wow", "一区", "艾露恩", "法师小明", "联盟");
        return orderForm(startToHome(), category, offer, quantity);
    }

    /** From the home tab to the category's offer and its order form, for quantity (null: as it stands). */
    public static Activity orderForm(MainActivity main, String category, final String offer, String quantity) {
        final Activity list = openCategory(main, category);
        // Offers load asynchronously, so the test waits until the offer's text is on screen before
        // tapping it.
        await(() -> texts(list).contains(offer));
        tapText(list, offer);
        // A null quantity leaves the detail's own quantity untouched.
        if (quantity != null) {
            ((EditText) list.findViewById(R.id.goods_detail_qty)).setText(quantity);
        }
        tap(list.findViewById(R.id.goods_detail_buy));
        // The coupon line appears only once the order form is built. Its text starting with 优惠券 is
        // therefore the sign that the form is ready.
        await(() -> list.findViewById(R.id.coupon_available_info) != null
                && ((TextView) list.findViewById(R.id.coupon_available_info)).getText().toString().startsWith("优惠券"));
        // The form lives in the same activity as the list, since tapping buy starts no new
        // activity; that activity is what the helper returns.
        return list;
    }

    static void fill(Activity form, String phone, String qq) {
        ((EditText) form.findViewById(R.id.buy_user_phone)).setText(phone);
        ((EditText) form.findViewById(R.id.buy_user_qq)).setText(qq);
    }

    /**
     * Linear search of the server's products by dbno. It returns the live JSONObject, so edits to
     * it change the server's state, and it returns null when no product matches.
     */
    JSONObject offer(String dbno) throws JSONException {
        JSONArray all = server.state.getJSONArray("products");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("dbno").equals(dbno)) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    @Test
    public void orderingGoldMakesAnUnpaidOrderAndOpensThePayScreenWithItsAmount() throws JSONException {
        // 20 units come to 100 on the pay screen, that is 5 each.
        Activity form = orderForm("金币 100万", "20");
        fill(form, "13800138000", "12345");
        tap(form.findViewById(R.id.pay_btn));

        Activity pay = follow(form);
        assertTrue(pay instanceof PayGoodsActivity);
        assertTrue(texts(pay).contains("金币 100万"));
        assertTrue(texts(pay).contains("100"));
        JSONObject order = newest("orders");
        assertEquals("G2001", order.getString("dbno"));
        assertEquals(20, order.getInt("buyqty"));
        // State 0 is the unpaid order that the pay screen is opened for.
        assertEquals(0, order.getInt("state"));
        assertEquals("法师小明", order.getString("buyer_role"));
        assertEquals("13800138000", order.getString("phone")); // sent encrypted, kept plain
        assertEquals("12345", order.getString("qq"));
        // The stock drops by the ordered quantity: 500 − 20 = 480.
        assertEquals("480", offer("G2001").getString("stock"));
    }

    /** The row of the coupon list that shows this title. */
    static View couponRow(View view, String title) {
        if (view.getParent() instanceof AdapterView) {
            TextView shown = (TextView) view.findViewById(R.id.discount_title);
            return shown != null && shown.getText().toString().equals(title) ? view : null;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View row = couponRow(((ViewGroup) view).getChildAt(i), title);
            if (row != null) {
                return row;
            }
        }
        return null;
    }

    /** On the coupon screen, ticks the coupon of that title and applies it. */
    static void useCoupon(final Activity form, final String title) {
        tap(form.findViewById(R.id.use_coupon_ll));
        // The coupon list loads asynchronously, so the test waits for the titled row before
        // ticking its selector.
        await(() -> couponRow(form.getWindow().getDecorView(), title) != null);
        tap(couponRow(form.getWindow().getDecorView(), title).findViewById(R.id.select_coupon_ll));
        tap(form.findViewById(R.id.use_my_coupon_btn));
    }

    @Test
    public void aChosenCouponLowersTheAmountAndIsSpentByTheOrder() throws JSONException {
        Activity form = orderForm("金币 100万", "30");
        assertTrue(texts(form).contains("优惠券(2张可用)")); // 满100减10 for the game, 满20减3 for all

        useCoupon(form, "满100减10");
        // 30 units at 5 come to 150, and the coupon takes off 10, giving 140.
        assertTrue(texts(form).contains("已抵用10元"));
        assertEquals("140", ((TextView) form.findViewById(R.id.pay_prices_tv)).getText().toString());
        tap(form.findViewById(R.id.pay_btn));

        Activity pay = follow(form);
        assertTrue(texts(pay).contains("140"));
        // The order carries the applied coupon's id, and the server then marks that coupon used.
        assertEquals("c1", newest("orders").getString("coupon_ids"));
        assertEquals(1, server.state.getJSONArray("coupons").getJSONObject(0).getInt("used"));
    }

    /** Taps the form's pay button and waits for the toast that refuses the order. */
    static void refused(Activity form, String tip) {
        // Resetting first ensures that awaitToast matches only a toast from this tap.
        ShadowToast.reset();
        tap(form.findViewById(R.id.pay_btn));
        awaitToast(tip);
        // No started activity means the refused order never reached the pay screen.
        assertEquals(null, shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void theStockLimitsTheQuantityOnTheDetailAndOnTheServer() throws JSONException {
        logIn("player01", "pass123");
        addRole("wow", "一区", "艾露恩", "法师小明", "联盟");
        final Activity list = openCategory(startToHome(), "金币");
        await(() -> texts(list).contains("金币 100万"));
        tapText(list, "金币 100万");
        ((EditText) list.findViewById(R.id.goods_detail_qty)).setText("501");
        tap(list.findViewById(R.id.goods_detail_buy));
        // The detail refuses locally and the order form is never built, so pay_btn is not found.
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
        assertEquals(null, list.findViewById(R.id.pay_btn));

        ((EditText) list.findViewById(R.id.goods_detail_qty)).setText("20");
        tap(list.findViewById(R.id.goods_detail_buy));
        // The stock is lowered after the form is open, so only the server's own check can refuse
        // the order.
        offer("G2001").put("stock", "10"); // another buyer took most of it meanwhile
        refused(list, "库存不足");
        // The refused order leaves the stock unchanged.
        assertEquals("10", offer("G2001").getString("stock"));
    }

    /** Lets the form's new order/check_order call (after a role change) come back. */
    static void awaitOrderCheck() {
        // This is a fixed half second of wall-clock time, not a view condition. await re-checks
        // until the deadline has passed.
        final long checked = System.currentTimeMillis() + 500;
        await(() -> System.currentTimeMillis() > checked);
    }

    @Test
    public void theFormRefusesABadPhoneOrARoleOfAnotherServer() throws JSONException {
        // The order count is taken first, to show later that the refusals added no order.
        int orders = server.state.getJSONArray("orders").length();
        logIn("player01", "pass123");
        addRole("wow", "一区", "艾露恩", "法师小明", "联盟"); // the offer's server
        addRole("wow", "二区", "燃烧之刃", "战士小明", "部落");
        Activity form = orderForm(startToHome(), "金币", "金币 100万", "2");
        // A seven-digit phone number fails the phone check.
        fill(form, "1380013", "12345");
        refused(form, "请输入正确的手机号!");

        // Empty fields are accepted for a gold order, so the next refusal can only come from the
        // role.
        fill(form, "", "");
        tap(form.findViewById(R.id.modify_role_info_btn)); // 切换
        // This captures the role screen's intent instead of driving that screen.
        Intent switching = shadowOf(form).getNextStartedActivity();
        // Setting the default role stands in for picking it on the role screen.
        GameApp.getShopManager(null).setDefaultRole("wow", "战士小明"); // picked on the role screen
        // Hands the OK result back to the form by hand, reusing the request intent as the data.
        shadowOf(form).receiveResult(switching, Activity.RESULT_OK, switching);
        await(() -> "战士小明".equals(((TextView) form.findViewById(R.id.order_detail_role)).getText().toString()));
        awaitOrderCheck();
        refused(form, "角色不匹配，请切换或者重新创建!");
        assertEquals(orders, server.state.getJSONArray("orders").length());
    }

    @Test
    public void aBuyerWithoutARoleCreatesOneFromTheForm() {
        logIn("player01", "pass123");
        final Activity form = orderForm(startToHome(), "金币", "金币 100万", "2");
        // Without a role the switch button reads 创建, and pay is refused until one exists.
        assertEquals("创建", ((TextView) form.findViewById(R.id.modify_role_info_btn)).getText().toString());
        refused(form, "请先创建角色信息");

        tap(form.findViewById(R.id.modify_role_info_btn));
        final Activity role = follow(form);
        // The faction field gets filled in by the role screen itself, which marks it as ready for
        // input.
        await(() -> ((EditText) role.findViewById(R.id.role_game_zhenying)).getText().length() > 0);
        ((EditText) role.findViewById(R.id.role_game_region)).setText("一区");
        ((EditText) role.findViewById(R.id.role_game_server)).setText("艾露恩");
        ((EditText) role.findViewById(R.id.role_name)).setText("牧师小明");
        tap(role.findViewById(R.id.role_create_btn));
        await(role::isFinishing);
        // Robolectric does not route the role screen's result back on its own, so its code and
        // intent are delivered to the form here.
        shadowOf(form).receiveResult(role.getIntent(), shadowOf(role).getResultCode(), shadowOf(role).getResultIntent());
        await(() -> "牧师小明".equals(((TextView) form.findViewById(R.id.order_detail_role)).getText().toString()));
        awaitOrderCheck();

        tap(form.findViewById(R.id.pay_btn));
        assertTrue(follow(form) instanceof PayGoodsActivity);
    }

    @Test
    public void orderingACdKeyMakesACdKeyOrder() throws JSONException {
        // A null quantity keeps the detail's default, and the activation-code category builds the
        // CD-key form.
        Activity form = orderForm("激活码", "月卡", null);
        assertTrue(shown(form) instanceof Buy_WP_CDKey_Fragment);
        tap(form.findViewById(R.id.pay_btn));

        Activity pay = follow(form);
        assertTrue(texts(pay).containsAll(java.util.Arrays.asList("月卡", "30")));
        assertEquals("K4001", newest("orders").getString("dbno"));
        // The order's sale_type tells the kinds apart: 2 for this activation-code order, 1 for the
        // boosting order below.
        assertEquals(2, newest("orders").getInt("sale_type"));
        assertEquals("19", offer("K4001").getString("stock"));
    }

    @Test
    public void orderingABoostingServiceNeedsThePhoneThenMakesABoostingOrder() throws JSONException {
        // The boosting category builds its own form fragment.
        Activity form = orderForm("角色升级", "1-60级", null);
        assertTrue(shown(form) instanceof BuyDDFragment);
        refused(form, "请输入正确的手机号!"); // the booster must reach the buyer

        fill(form, "13800138000", "");
        tap(form.findViewById(R.id.pay_btn));
        Activity pay = follow(form);
        assertTrue(texts(pay).containsAll(java.util.Arrays.asList("1-60级", "100")));
        assertEquals("D5001", newest("orders").getString("dbno"));
        // The boosting order is recorded with sale_type 1.
        assertEquals(1, newest("orders").getInt("sale_type"));
        assertEquals("13800138000", newest("orders").getString("phone"));
    }
}
