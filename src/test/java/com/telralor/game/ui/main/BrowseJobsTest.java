package com.telralor.game.ui.main;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.telralor.game.AppTestBase;
import com.telralor.game.ui.buy.Buy_WP_CDKey_Fragment;
import com.telralor.game.ui.main.golden.GoldenFragment;
import com.telralor.game.wow.R;

import org.junit.Test;

import java.util.Arrays;

/** Browsing from the home tab: a category's offers against the mall stand-in, and an item's detail. */
public class BrowseJobsTest extends AppTestBase {

    private static void awaitText(final Activity screen, final String text) {
        try {
            await(new Condition() {
                public boolean holds() {
                    return texts(screen).contains(text);
                }
            });
        } catch (AssertionError e) {
            throw new AssertionError("no " + text + " in " + texts(screen));
        }
    }

    @Test
    public void goldOffersOpenAnItemsDetailWhoseBuyButtonOpensTheOrderForm() {
        logIn("player01", "pass123");
        Activity category = openCategory("金币");
        assertTrue(category instanceof CategoryItemDetailActivity);
        assertTrue(shown(category) instanceof GoldenFragment);
        awaitText(category, "2.60");

        tapText(category, "2.60");
        assertTrue(shown(category) instanceof GoodsDetailFragment);
        assertTrue(texts(category).toString(), texts(category).contains("金牌卖家"));
        assertTrue(texts(category).containsAll(Arrays.asList("金币 50万", "2.60元", "一区/白银之手", "900")));

        category.findViewById(R.id.goods_detail_buy).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(category) instanceof Buy_WP_CDKey_Fragment);
    }
}
