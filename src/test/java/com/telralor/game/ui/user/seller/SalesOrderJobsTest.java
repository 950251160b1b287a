package com.telralor.game.ui.user.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.telralor.game.AppTestBase;
import com.telralor.game.ui.main.MainActivity;
import com.telralor.game.wow.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** A seller's sales orders, from the personal tab's seller panel, against the mall stand-in. */
@Config(qualifiers = "w360dp-h2000dp") // a screen tall enough to show every row
public class SalesOrderJobsTest extends AppTestBase {

    /** Logs the seller in and opens the seller panel's order entry (a badge) on the personal tab. */
    static Activity sellerOrders(int badge) {
        logIn("seller01", "sell456");
        ActivityController<MainActivity> main = personalTab();
        main.get().findViewById(R.id.seller_manage_linarlayout).performClick();
        return tap(main, badge);
    }

    static void awaitText(final Activity activity, final String text) {
        await(() -> texts(activity).contains(text));
    }

    @Test
    public void theBadgesTabOpensFirstAndEachTabListsItsSalesOrders() {
        Activity orders = sellerOrders(R.id.order_seller_wait_send);
        awaitText(orders, "D1803");
        assertTrue(texts(orders).contains("D1002"));
        assertFalse(texts(orders).contains("D1801"));

        ((ViewPager) orders.findViewById(R.id.pager_order)).setCurrentItem(2);
        awaitText(orders, "D1801");
        ((ViewPager) orders.findViewById(R.id.pager_order)).setCurrentItem(3);
        awaitText(orders, "D1003");
        assertTrue(texts(orders).contains("查看退款信息"));
        ((ViewPager) orders.findViewById(R.id.pager_order)).setCurrentItem(4);
        awaitText(orders, "D1005");
    }
}
