/*
 * Each test logs in as seller01, opens a purchase-request screen from the personal tab, picks the
 * game and then the category, and checks both the screen and the JSON the server records. One
 * sells 500 gold into the existing request. One shows the error panel when the list call fails.
 * One publishes a new request and checks its fields.
 */
package com.telralor.game.ui.user.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.telralor.game.AppTestBase;
import com.telralor.game.wow.R;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

/** The platform's purchase requests (收购) from the personal tab: selling into one, publishing one. */
public class ShougouJobsTest extends AppTestBase {

    @Test
    public void iSellMyGoldIntoAPlatformPurchaseRequest() throws JSONException {
        logIn("seller01", "sell456");
        final Activity page = tap(personalTab(), R.id.haoge_shoujin_ll);
        tapText(page, "魔兽世界");
        awaitText(page, "1=50万");
        tapText(page, "金币");
        type(page, R.id.sell_count_et, "500");
        // Passes the rendered texts as the failure message. At this request's rate, 500 gold shows
        // 10 yuan.
        assertTrue(texts(page).toString(), texts(page).contains("10 元"));
        tap(page.findViewById(R.id.sell_product_btn));
        // The toSellProductPage view appearing is the sign that the sale went through.
        await(() -> page.findViewById(R.id.toSellProductPage) != null && page.findViewById(R.id.toSellProductPage).isShown());

        JSONObject sale = server.state.getJSONArray("shougou_sales").getJSONObject(0);
        assertEquals("u1002", sale.getString("seller_uuid"));
        assertEquals(500, sale.getInt("qty"));
        assertEquals("10.00", sale.getString("seller_income"));
        // The request's remaining total falls by the 500 sold, leaving 99500.
        assertEquals("99500", server.state.getJSONArray("shougou").getJSONObject(0).getString("shougou_total_qty"));
    }

    @Test
    public void aFailedPurchaseRequestListShowsTheErrorPanel() {
        logIn("seller01", "sell456");
        server.state.remove("shougou"); // the stand-in fails the call
        final Activity page = tap(personalTab(), R.id.haoge_shoujin_ll);
        tapText(page, "魔兽世界");
        // The error panel is looked up through page(page), not on the activity itself.
        await(() -> page(page).findViewById(R.id.error_info_ll).isShown());
    }

    @Test
    public void aMallSellerPublishesAPurchaseRequest() throws JSONException {
        logIn("seller01", "sell456");
        final Activity page = tap(personalTab(), R.id.publish_shougou_info_ll);
        tapText(page, "魔兽世界");
        awaitText(page, "金币");
        tapText(page, "金币");
        // The publish form appears only after the category is chosen, so the test waits for its
        // button before typing.
        await(() -> page.findViewById(R.id.publish_shougou_btn) != null && page.findViewById(R.id.publish_shougou_btn).isShown());
        type(page, R.id.role_game_region, "一区");
        type(page, R.id.role_game_server, "白银之手");
        type(page, R.id.shougou_role_tv, "收购员");
        type(page, R.id.unit_qty, "800");
        type(page, R.id.unit_price, "20");
        type(page, R.id.count_of_unit, "50");
        type(page, R.id.shougou_time_tv, "2027-06-30");
        tap(page.findViewById(R.id.publish_shougou_btn));
        awaitToast("发布成功");

        // Index 1 is read because index 0 holds the request the state already had.
        JSONObject request = server.state.getJSONArray("shougou").getJSONObject(1);
        assertEquals("u1002", request.getString("shougou_uuid"));
        assertEquals("白银之手", request.getString("server"));
        assertEquals("20", request.getString("unit_price"));
        assertEquals("2027-06-30", request.getString("enddate"));
        assertEquals("万金", request.getString("unit_name")); // the unit of the 金币 category
    }
}
