/*
 * Logs in, asks CouponList which coupons an order of a given amount in game wow may use, then
 * loads full details for chosen ids through CouponItemList. The same CouponList is reloaded with a
 * larger amount. Its second result replaces the first instead of being added to it.
 */
package com.telralor.game.logic.user;

import static org.junit.Assert.assertEquals;

import com.telralor.game.AppTestBase;
import com.telralor.game.GameApp;
import com.telralor.game.data.order.CouponList;
import com.telralor.game.listing.DataLoadListener;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The buy page's coupons: CouponList finds those an order may use, CouponItemList loads just those. */
public class CouponItemListTest extends AppTestBase {

    /**
     * Sends game and amount as form params and waits on the error flag; it returns the loaded ids
     * joined by spaces whatever the flag says.
     */
    private static String usable(CouponList coupons, String amount) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("game", "wow"));
        params.add(new BasicNameValuePair("amount", amount));
        final Boolean[] failed = {null};
        coupons.load(params, (isErr, tip) -> failed[0] = isErr);
        await(() -> failed[0] != null);
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < coupons.getCount(); i++) {
            ids.append(coupons.getItem(i).id).append(' ');
        }
        return ids.toString().trim();
    }

    @Test
    public void anOrdersUsableCouponsAreLoadedAndThenJustThose() {
        final int[] code = {0};
        GameApp.getAccountManager(null).login("player01", "pass123", (c, user, msg) -> code[0] = c);
        await(() -> code[0] != 0);
        CouponList coupons = new CouponList();

        // At 50 only c2 is usable; at 100 c1 is usable too, so c1 needs an amount above 50.
        assertEquals("c2", usable(coupons, "50"));
        assertEquals("c1 c2", usable(coupons, "100"));
        // findById searches the list from the last load, in which c1 is worth 10.
        assertEquals(10f, coupons.findById("c1").amount, 0f);

        CouponItemList details = new CouponItemList();
        // The details list is limited to the two ids given here, and the assertions below expect
        // exactly two items.
        details.setCouponIds(new String[] {"c1", "c2"});
        final Boolean[] loaded = {null};
        details.setListener(new DataLoadListener() {
            public boolean isActive() {
                return true;
            }

            public void onDataLoaded(Object sender, boolean success) {
                loaded[0] = success;
            }
        });
        details.load(true);
        await(() -> loaded[0] != null);
        assertEquals(2, details.getCount());
        assertEquals("满20减3", details.getItem(1).title);
    }
}
