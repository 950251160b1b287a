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
        SaleEnsureJobsTest.awaitShown(page, "1=50万");
        tapText(page, "金币");
        type(page, R.id.sell_count_et, "500");
        assertTrue(texts(page).toString(), texts(page).contains("10 元"));
        page.findViewById(R.id.sell_product_btn).performClick();
        await(() -> page.findViewById(R.id.toSellProductPage) != null && page.findViewById(R.id.toSellProductPage).isShown());

        JSONObject sale = server.state.getJSONArray("shougou_sales").getJSONObject(0);
        assertEquals("u1002", sale.getString("seller_uuid"));
        assertEquals(500, sale.getInt("qty"));
        assertEquals("10.00", sale.getString("seller_income"));
        assertEquals("99500", server.state.getJSONArray("shougou").getJSONObject(0).getString("shougou_total_qty"));
    }
}
