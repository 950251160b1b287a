/*
 * Checks, one rule at a time, what the browsing screens rest on. It covers which fragment
 * ItemFragmentLauncher picks for each category code, how sorts and the filter panel order and drop
 * rows, and that the condition table needs at least one condition. It also checks when a no-stock
 * report is sent, and that a resource config is replaced only by a newer version. It reuses
 * BrowseJobsTest's static helpers. It adds `zoneAt`, which sets the local hour for the report
 * window, and `emptyGoldList`, which relies on the chosen server being kept between openings.
 */
package com.telralor.game.ui.main;

import static com.telralor.game.ui.main.BrowseJobsTest.awaitText;
import static com.telralor.game.ui.main.BrowseJobsTest.configCaches;
import static com.telralor.game.ui.main.BrowseJobsTest.inOrder;
import static com.telralor.game.ui.main.BrowseJobsTest.pickServer;
import static com.telralor.game.ui.main.BrowseJobsTest.sortBy;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.telralor.game.AppTestBase;
import com.telralor.game.home.catalog.HomeDataManager;
import com.telralor.game.home.catalog.ProductItem;
import com.telralor.game.resource.GiftResources;
import com.telralor.game.ui.main.CDKey.CDKeyFragment;
import com.telralor.game.ui.main.DDTaocan.DDCustomTaocanListFragment;
import com.telralor.game.ui.main.DDTaocan.DDTaocanListFragment;
import com.telralor.game.ui.main.WP.ConditionWPMatchResultFragment;
import com.telralor.game.ui.main.WP.NormalWPResultFragment;
import com.telralor.game.ui.main.WP.TimeEquipResultFragment;
import com.telralor.game.ui.main.bid.BidTaskFragment;
import com.telralor.game.wow.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Calendar;
import java.util.TimeZone;

/** The rules that browsing rests on: the launcher's choice, sorts and filters, conditions, reports, config versions. */
@Config(qualifiers = "h1600dp")
public class BrowseRulesTest extends AppTestBase {

    /** Opens the game's category through the launcher from the host list and tells which screen came. */
    private static Class<?> launch(Activity host, String category) {
        // Looks up the product by game and category code and hands it to the launcher, with the
        // fragment now shown as host; the launcher must report true. Idling the main looper
        // commits the fragment change, so the returned class is the screen it opened. That screen
        // then hosts the next launch.
        ProductItem item = HomeDataManager.getInstance().getProduct("wow", category);
        assertTrue(ItemFragmentLauncher.openItemFragment(shown(host), item, item.getUiType(), null));
        shadowOf(Looper.getMainLooper()).idle();
        return shown(host).getClass();
    }

    @Test
    public void theLauncherPicksTheScreenByUiTypeThenByPackagesSaleTypeAndCategoryType() {
        logIn("player01", "pass123");
        Activity host = openCategory(startToHome(), "更多分类");

        assertEquals(ItemCategoryAdvancedListFragment.class, launch(host, "20300")); // DDSearch
        assertEquals(ItemSubCategoryListFragment.class, launch(host, "10700")); // JBSelectItem
        assertEquals(ItemCategoryGridFragment.class, launch(host, "10600")); // List3X
        assertEquals(ItemCategoryTableFragment.class, launch(host, "10500")); // JBCustomSelect
        assertEquals(DDCustomTaocanListFragment.class, launch(host, "20500")); // dd_taocan
        assertEquals(DDTaocanListFragment.class, launch(host, "20400")); // taocan in the game data
        assertEquals(TimeEquipResultFragment.class, launch(host, "20100")); // boosting
        assertEquals(BidTaskFragment.class, launch(host, "20200")); // category type 6
        assertEquals(CDKeyFragment.class, launch(host, "10300")); // category type 7
        assertEquals(NormalWPResultFragment.class, launch(host, "10200")); // the rest
    }

    @Test
    public void goldSortsByCreditAndTheFilterKeepsOneTradeTypeInRisingPrice() {
        final Activity gold = openCategory(startToHome(), "金币");
        awaitText(gold, "金币 500万");
        // the promoted offer stays first
        sortBy(gold, "信誉", "金币 50万", "金币 300万", "金币 500万", "金币 80万", "金币 100万");

        // 担保 with 从低到高 keeps only that trade type in rising price. 80万 stays and 300万 goes, and
        // the 3.10 unit price of 80万 shows in its row.
        tapText(gold, "筛选");
        tapText(gold, "担保");
        tapText(gold, "从低到高");
        tapText(gold, "完成");
        await(new Condition() {
            public boolean holds() {
                return texts(gold).contains("金币 80万") && !texts(gold).contains("金币 300万");
            }
        });
        assertTrue(texts(gold).contains("3.10"));
        // After 完成 the filter panel is hidden as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, gold.findViewById(R.id.sort_filter_view).getVisibility());
    }

    @Test
    public void boostingSortsByCreditAndPrice() {
        Activity boosting = openCategory(startToHome(), "角色升级");
        awaitText(boosting, "1-60级");
        sortBy(boosting, "信誉", "快速满级", "1-60级", "60-70级", "经济升级");
        sortBy(boosting, "价格", "经济升级", "1-60级", "60-70级", "快速满级");
    }

    @Test
    public void matchedSellersSortByPriceAndCredit() {
        Activity match = openCategory(startToHome(), "副本代练");
        awaitText(match, "熔火之心");
        tapText(match, "熔火之心");
        tapText(match, "黑翼之巢");
        tap(match.findViewById(R.id.search_product_btn));
        awaitText(match, "代练 熔火代打");
        sortBy(match, "价格", "代练 熔火代打", "代练 副本包过");
        sortBy(match, "信誉", "代练 副本包过", "代练 熔火代打");
        sortBy(match, "耗时", "代练 熔火代打", "代练 副本包过");
    }

    @Test
    public void theTableNeedsAConditionAndOneConditionAloneNarrows() {
        final Activity table = openCategory(startToHome(), "装备搜索");
        // With no condition filled in, the find button only shows a toast and the table stays.
        tap(table.findViewById(R.id.find_btn));
        assertEquals("请至少填写一个查找条件", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(table) instanceof ItemCategoryTableFragment);

        ((EditText) table.findViewById(R.id.condition2_container).findViewById(R.id.condition)).setText("战士");
        // condition2 alone keeps both 战士 items, including 战士巨斧, which adding 60 in condition1
        // drops in BrowseJobsTest.
        tap(table.findViewById(R.id.find_btn));
        assertTrue(shown(table) instanceof ConditionWPMatchResultFragment);
        awaitText(table, "战士巨斧");
        assertTrue(texts(table).contains("战士之刃"));
        assertFalse(texts(table).contains("法师之杖"));
    }

    /** Opens the gold list on a server with no offers (chosen once, then kept), and waits for its empty panel. */
    private static void emptyGoldList(MainActivity main) {
        final Activity gold = openCategory(main, "金币");
        // 全部区服 shows only before a server is chosen. The first call waits for the offers and picks
        // 一区 冰风岗; later calls find that choice kept and open straight onto the empty list.
        if (texts(gold).contains("全部区服")) {
            awaitText(gold, "金币 500万");
            pickServer(gold, "一区", "冰风岗");
        }
        await(new Condition() {
            public boolean holds() {
                return gold.findViewById(R.id.goods_error_info_ll).getVisibility() == View.VISIBLE;
            }
        });
    }

    /** A time zone whose local hour is now the given one. */
    static TimeZone zoneAt(int hour) {
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // Adding 24 undoes Java's negative remainder, and the +12 ... -12 shift keeps the offset
        // in -12..11. With UTC hour 3, an hour of 12 gives (9 + 36) % 24 - 12 = 9, that is GMT+9.
        // With UTC hour 20 it gives (-8 + 36) % 24 - 12 = -8, that is GMT-8.
        int offset = ((hour - utcHour) % 24 + 24 + 12) % 24 - 12;
        // The format always carries a sign, as GMT+9, GMT-8 or GMT+0.
        return TimeZone.getTimeZone(String.format("GMT%+d", offset));
    }

    @Test
    public void noStockIsReportedOnlyForALoggedInUserFromEightToTwentyTwo() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        try {
            MainActivity main = startToHome();
            TimeZone.setDefault(zoneAt(12));
            // Not logged in at local noon, then logged in at 23: neither empty list may send a
            // report.
            emptyGoldList(main);
            logIn("player01", "pass123");
            TimeZone.setDefault(zoneAt(23));
            emptyGoldList(main);
            assertEquals(0, server.state.getJSONArray("nostock_reports").length());

            // Logged in at local noon, exactly one report is sent.
            TimeZone.setDefault(zoneAt(12));
            emptyGoldList(main);
            await(new Condition() {
                public boolean holds() {
                    return server.state.optJSONArray("nostock_reports").length() == 1;
                }
            });
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void aConfigIsAnsweredOnlyForANewerVersionThanTheCachedOne() throws JSONException {
        for (File cache : configCaches()) {
            cache.delete();
        }
        GiftResources first = new GiftResources();
        first.setContext(RuntimeEnvironment.getApplication());
        // With no cache, the first load takes the server's config.
        assertTrue(first.load());
        assertEquals("鲜花", first.getResourceName(101));

        GiftResources same = new GiftResources();
        same.setContext(RuntimeEnvironment.getApplication());
        assertTrue(same.load());
        assertEquals("鲜花", same.getResourceName(101)); // from the cache: the stand-in had nothing newer
        // The second loader's query carried version 3, and the cached names stayed.
        assertEquals("3", newest("config_queries").getString("version"));

        // Config 0 now has version 5 with only id 103. A fresh load takes it and loses id 101, so
        // a newer config replaces the cached one whole rather than merging into it.
        server.state.getJSONObject("resource_configs").put("0", new JSONObject().put("version", 5)
                .put("items", new JSONArray().put(new JSONObject().put("id", 103).put("name", "跑车"))));
        GiftResources newer = new GiftResources();
        newer.setContext(RuntimeEnvironment.getApplication());
        assertTrue(newer.load());
        assertEquals("跑车", newer.getResourceName(103));
        assertEquals(null, newer.getResourceName(101));
    }
}
