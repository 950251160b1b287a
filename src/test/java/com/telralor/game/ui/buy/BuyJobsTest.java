package com.telralor.game.ui.buy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.telralor.game.AppTestBase;
import com.telralor.game.GameApp;
import com.telralor.game.logic.user.role.RoleInfo;
import com.telralor.game.ui.main.MainActivity;
import com.telralor.game.ui.pay.PayGoodsActivity;
import com.telralor.game.util.CipherUtils;
import com.telralor.game.wow.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Buying from an item's detail: the order form, its coupons and checks, then the pay screen. */
public class BuyJobsTest extends AppTestBase {

    // ---- to be replaced by the shared steps of the browse issue once they land ----
    static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text); if (f != null) return f; }
        return null;
    }
    public static void tapText(Activity a, String text) {
        View found = find(a.getWindow().getDecorView(), text);
        assertTrue("no " + text + " in " + texts(a), found != null);
        for (View view = found; view.getParent() instanceof View; view = (View) view.getParent()) {
            if (view.getParent() instanceof AdapterView && !view.hasOnClickListeners()) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                break;
            }
            if (view.hasOnClickListeners()) { view.performClick(); break; }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
    // ----

    /** The buyer's role in a game, as an earlier visit to the role screens left it. */
    public static void haveRole(String game, String region, String server, String name) {
        RoleInfo role = new RoleInfo();
        role.roleId = name;
        role.gameTag = game;
        role.region = region;
        role.server = server;
        role.zhenying = "联盟";
        role.roleName = name;
        GameApp.getShopManager(null).addRole(role);
        GameApp.getShopManager(null).setDefaultRole(game, name);
    }

    /** Logged in with a role on 一区/艾露恩, from the home tab's gold list to the offer's order form. */
    public static Activity orderForm(String offer, String quantity) {
        logIn("player01", "pass123");
        haveRole("wow", "一区", "艾露恩", "法师小明");
        return orderForm(startToHome(), offer, quantity);
    }

    /** From the home tab to the gold offer's order form. */
    public static Activity orderForm(MainActivity main, String offer, String quantity) {
        tapText(main, "金币");
        final Activity list = follow(main);
        await(() -> texts(list).contains(offer));
        tapText(list, offer);
        ((EditText) list.findViewById(R.id.goods_detail_qty)).setText(quantity);
        list.findViewById(R.id.goods_detail_buy).performClick();
        await(() -> list.findViewById(R.id.coupon_available_info) != null
                && ((TextView) list.findViewById(R.id.coupon_available_info)).getText().toString().startsWith("优惠券"));
        return list;
    }

    static void fill(Activity form, String phone, String qq) {
        ((EditText) form.findViewById(R.id.buy_user_phone)).setText(phone);
        ((EditText) form.findViewById(R.id.buy_user_qq)).setText(qq);
    }

    JSONObject lastOrder() throws JSONException {
        JSONArray orders = server.state.getJSONArray("orders");
        return orders.getJSONObject(orders.length() - 1);
    }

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
        Activity form = orderForm("金币 100万", "20");
        fill(form, "13800138000", "12345");
        form.findViewById(R.id.pay_btn).performClick();

        Activity pay = follow(form);
        assertTrue(pay instanceof PayGoodsActivity);
        assertTrue(texts(pay).contains("金币 100万"));
        assertTrue(texts(pay).contains("100"));
        JSONObject order = lastOrder();
        assertEquals("G2001", order.getString("dbno"));
        assertEquals(20, order.getInt("buyqty"));
        assertEquals(0, order.getInt("state"));
        assertEquals("法师小明", order.getString("buyer_role"));
        assertEquals("13800138000", CipherUtils.decrypt(order.getString("phone")));
        assertEquals("12345", CipherUtils.decrypt(order.getString("qq")));
        assertEquals("480", offer("G2001").getString("stock"));
    }

    /** On the coupon screen, ticks the coupon of that title and applies it. */
    static void useCoupon(final Activity form, String title) {
        form.findViewById(R.id.use_coupon_ll).performClick();
        await(() -> find(form.getWindow().getDecorView(), title) != null);
        View row = find(form.getWindow().getDecorView(), title);
        while (row.findViewById(R.id.select_coupon_ll) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.select_coupon_ll).performClick();
        form.findViewById(R.id.use_my_coupon_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aChosenCouponLowersTheAmountAndIsSpentByTheOrder() throws JSONException {
        Activity form = orderForm("金币 100万", "30");
        assertTrue(texts(form).contains("优惠券(2张可用)")); // 满100减10 for the game, 满20减3 for all

        useCoupon(form, "满100减10");
        assertTrue(texts(form).contains("已抵用10元"));
        assertEquals("140", ((TextView) form.findViewById(R.id.pay_prices_tv)).getText().toString());
        form.findViewById(R.id.pay_btn).performClick();

        Activity pay = follow(form);
        assertTrue(texts(pay).contains("140"));
        assertEquals("c1", lastOrder().getString("coupon_ids"));
        assertEquals(1, server.state.getJSONArray("coupons").getJSONObject(0).getInt("used"));
    }
}
