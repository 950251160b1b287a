package com.telralor.game.ui.user.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.telralor.game.AppTestBase;
import com.telralor.game.ui.main.MainActivity;
import com.telralor.game.wow.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** A seller's listings, from the personal tab's seller panel, against the mall stand-in. */
@Config(qualifiers = "w360dp-h2000dp") // a screen tall enough to show every row
public class PublishJobsTest extends AppTestBase {

    /** Logs the seller in and opens an entry of the seller panel on the personal tab. */
    static Activity sellerEntry(int entry) {
        logIn("seller01", "sell456");
        ActivityController<MainActivity> main = personalTab();
        main.get().findViewById(R.id.seller_manage_linarlayout).performClick();
        return tap(main, entry);
    }

    /** Publish: picks the game and the item type, and "发布新品" among my listings of it, opening its form. */
    static Activity sellForm(String itemType) {
        Activity publish = sellerEntry(R.id.seller_product_publish_ll);
        tapText(publish, "魔兽世界");
        tapText(publish, itemType);
        ListView rows = (ListView) page(publish).findViewById(R.id.product_game_lv);
        if (rows != null) {
            rows.performItemClick(rows.getChildAt(1), 1, 1);
            ShadowLooper.idleMainLooper();
        }
        return publish;
    }

    /** The listing of this title that the stand-in now holds, or null. */
    JSONObject listing(String title) throws Exception {
        JSONArray all = server.state.getJSONArray("products");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).optString("title").equals(title)) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    static void publishWith(Activity form, int button) {
        page(form).findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void publishANormalItem() throws Exception {
        Activity form = sellForm("装备");
        type(form, R.id.role_game_region, "一区");
        type(form, R.id.role_game_server, "艾露恩");
        type(form, R.id.product_title, "埃辛诺斯战刃");
        type(form, R.id.unit_qty, "1");
        type(form, R.id.unit_price, "120");
        type(form, R.id.count_of_unit, "2");
        publishWith(form, R.id.publish_product_btn);
        await(() -> texts(form).contains("恭喜发布成功"));

        JSONObject listing = listing("埃辛诺斯战刃");
        assertEquals("u1002", listing.getString("seller_uuid"));
        assertEquals("2", listing.getString("stock"));
        assertEquals("120", listing.getString("unit_price"));
        assertEquals("艾露恩", listing.getString("seller_server"));
        assertEquals(1, listing.getInt("state"));
    }
}
