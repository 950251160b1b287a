/*
 * Drives the app from the home screen into each category's offer list and on to detail, order and
 * server-picker screens, then checks both what the screens show and what server.state recorded.
 * Each browsing test starts with startToHome, opens a category with openCategory, then taps texts
 * and polls with await until the expected rows appear. sortBy and inOrder check row order by where
 * each text first appears on screen. Two tests reset the ResourceChecker singleton by reflection
 * so that the config load runs as it would in a new process.
 */
package com.telralor.game.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.telralor.game.AppTestBase;
import com.telralor.game.GameApp;
import com.telralor.game.chongnengbase.FileUtils;
import com.telralor.game.resource.ResourceChecker;
import com.telralor.game.CommonFragmentActivity;
import com.telralor.game.ui.buy.Buy_WP_CDKey_Fragment;
import com.telralor.game.ui.common.view.LoadingImageView;
import com.telralor.game.ui.main.CDKey.CDKeyFragment;
import com.telralor.game.ui.main.DDTaocan.DDCustomTaocanListFragment;
import com.telralor.game.ui.main.DDTaocan.DDTaocanListFragment;
import com.telralor.game.ui.main.WP.ConditionWPMatchResultFragment;
import com.telralor.game.ui.main.WP.CustomWPMatchResultFragment;
import com.telralor.game.ui.main.WP.NormalWPResultFragment;
import com.telralor.game.ui.main.WP.TimeEquipResultFragment;
import com.telralor.game.ui.main.golden.GoldenFragment;
import com.telralor.game.ui.user.player.GameServerSelectFgt;
import com.telralor.game.welcome.WelcomeManager;
import com.telralor.game.wow.R;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;import java.util.Arrays;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/** Browsing from the home tab: each category's offers against the mall stand-in, and an item's detail. */
@Config(qualifiers = "h1600dp")
public class BrowseJobsTest extends AppTestBase {

    /** The texts shown, from the first to the last. */
    static boolean inOrder(List<String> texts, String... shown) {
        // Compares neighbouring pairs by the first index of each text. For texts [A, B, C], the
        // pair (A, C) gives 0 ≤ 2, so the result is true, while (C, A) gives 2 > 0, so it is
        // false. With two or more entries, any entry missing from texts also returns false,
        // because indexOf gives -1.
        for (int i = 1; i < shown.length; i++) {
            // The presence check on the earlier text is needed because -1 would otherwise compare
            // as lower than any real index.
            if (texts.indexOf(shown[i - 1]) < 0 || texts.indexOf(shown[i - 1]) > texts.indexOf(shown[i])) {
                return false;
            }
        }
        return true;
    }

    static void assertInOrder(Activity screen, String... shown) {
        // The message is the full list of texts on screen, so a failed order check shows what was
        // actually displayed.
        assertTrue(texts(screen).toString(), inOrder(texts(screen), shown));
    }

    /** Taps a sort tab and waits for its rows in that order. */
    static void sortBy(final Activity screen, String tab, final String... rows) {
        // The tap and the wait go together because the re-sorted rows arrive asynchronously, and a
        // single check right after the tap could still see the old order.
        tapText(screen, tab);
        try {
            await(new Condition() {
                public boolean holds() {
                    return inOrder(texts(screen), rows);
                }
            });
        } catch (AssertionError e) {
            // Replaces await's failure with one that names the tab and the texts on screen, since
            // the bare failure would not say which sort went wrong.
            throw new AssertionError(tab + ": " + texts(screen));
        }
    }

    @Test
    public void theHomeShowsTheGamesCategoriesAndReportsTheTapOnOne() throws JSONException {
        // The home screen must list these categories before 金币 is tapped.
        MainActivity main = startToHome();
        assertTrue(texts(main).containsAll(Arrays.asList("更多交易", "材料", "装备搜索", "副本代练", "更多分类")));
        tapText(main, "金币");

        // follow returns the activity the home screen started, so the tap must open
        // CategoryItemDetailActivity.
        assertTrue(follow(main) instanceof CategoryItemDetailActivity);
        // Index 0 is the first click the server recorded, and the three fields joined with spaces
        // must read game, category code and title.
        JSONObject click = server.state.getJSONArray("channel_clicks").getJSONObject(0);
        assertEquals("wow 10100 金币", click.getString("game") + " " + click.getString("category") + " "
                + click.getString("title"));
    }

    @Test
    public void categoriesOpenAsListSubCategoriesOrGridAndARegionSpecificOneAsksForAServerFirst() {
        MainActivity main = startToHome();
        Activity list = openCategory(main, "更多分类");
        // 更多分类 opens a plain category list whose rows include both package kinds.
        assertTrue(String.valueOf(shown(list)), shown(list) instanceof ItemCategoryListFragment);
        assertTrue(texts(list).toString(), texts(list).containsAll(Arrays.asList("套餐代练", "定制套餐")));

        // The tab shows 坐骑 as a sub-category list and 图纸 as a grid, and both lead to the same
        // NormalWPResultFragment kind of result.
        tapText(list, "坐骑");
        assertTrue(shown(list) instanceof ItemSubCategoryListFragment);
        tapText(list, "迅捷战马");
        assertTrue(shown(list) instanceof NormalWPResultFragment);
        awaitText(list, "迅捷白马");
        // Two back presses undo the two pushed screens, first the result and then the sub-category
        // list, to get back to the top list.
        list.onBackPressed();
        list.onBackPressed();
        // Idling the main looper lets the pending back-stack pops finish, so 图纸 is tapped on the
        // top list.
        shadowOf(Looper.getMainLooper()).idle();
        tapText(list, "图纸");
        assertTrue(shown(list) instanceof ItemCategoryGridFragment);
        tapText(list, "锻造图纸");
        assertTrue(shown(list) instanceof NormalWPResultFragment);
        awaitText(list, "图纸：奥金斧");

        Activity category = openCategory(main, "材料");
        // This category opens the server picker for a result with request code 4097 instead of
        // showing offers straight away.
        assertEquals(4097, shadowOf(category).peekNextStartedActivityForResult().requestCode);
        Activity picker = follow(category);
        assertTrue(shown(picker) instanceof GameServerSelectFgt);
        ((EditText) picker.findViewById(R.id.role_game_region)).setText("一区");
        ((EditText) picker.findViewById(R.id.role_game_server)).setText("艾露恩");
        // Confirming the region and server must finish the picker.
        tap(picker.findViewById(R.id.role_create_btn));
        assertTrue(picker.isFinishing());
        // The picker's own intent names the request being answered. Even with RESULT_CANCELED and
        // no data, the category then shows its result list.
        shadowOf(category).receiveResult(picker.getIntent(), Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(category) instanceof NormalWPResultFragment);
        awaitText(category, "魔纹布");
        // 奥金锭 must not be listed for the picked server, so the result is narrowed and not the full
        // list.
        assertFalse(texts(category).contains("奥金锭"));

        // A second opening of 材料 goes straight to the results with no picker, so the chosen server
        // is kept.
        Activity again = openCategory(main, "材料");
        assertTrue(shown(again) instanceof NormalWPResultFragment);
    }

    @Test
    public void goldOffersSortAndOpenAnItemsDetailWhoseBuyButtonOpensTheOrderForm() {
        logIn("player01", "pass123");
        MainActivity main = startToHome();
        Activity category = openCategory(main, "金币");
        assertTrue(shown(category) instanceof GoldenFragment);
        awaitText(category, "金币 300万");
        // The default order puts 80万 last. Sorting by 单价 moves it to second place, which shows the
        // rows really are re-sorted.
        assertInOrder(category, "金币 50万", "金币 100万", "金币 200万", "金币 300万", "金币 80万");
        sortBy(category, "单价", "金币 50万", "金币 80万", "金币 300万", "金币 100万", "金币 200万");

        tapText(category, "金币 80万");
        // The detail shows the 80万 offer's price, shop, region/server and amount, and its buy
        // button opens the order form inside the same activity.
        assertTrue(shown(category) instanceof GoodsDetailFragment);
        assertTrue(texts(category).containsAll(Arrays.asList("3.10元", "小店", "二区/燃烧之刃", "80")));

        tap(category.findViewById(R.id.goods_detail_buy));
        assertTrue(shown(category) instanceof Buy_WP_CDKey_Fragment);
    }

    @Test
    public void goldOffersNarrowByTheUnitPriceFilterAndTheServerBarAndAnEmptyResultIsReported()
            throws JSONException {
        // The default time zone is saved so that the finally block can restore it for later tests.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(BrowseRulesTest.zoneAt(12)); // no-stock reports go out from 8:00 to 22:00 only
        try {
            logIn("player01", "pass123");
            MainActivity main = startToHome();
            final Activity category = openCategory(main, "金币");
            awaitText(category, "金币 500万");

            // The filter is set to consignment and descending before 完成 applies it. The wait then
            // needs 500万 ahead of 300万 and 50万 gone.
            tapText(category, "筛选");
            tapText(category, "寄售");
            tapText(category, "从高到低");
            tapText(category, "完成");
            await(new Condition() {
                public boolean holds() {
                    return inOrder(texts(category), "金币 500万", "金币 300万") && !texts(category).contains("金币 50万");
                }
            });

            pickServer(category, "一区", "冰风岗");
            awaitText(category, "一区 冰风岗");
            // With 一区 冰风岗 chosen, the list shows its error panel. The no-stock report is awaited
            // separately because it goes out on its own call.
            await(new Condition() {
                public boolean holds() {
                    return category.findViewById(R.id.goods_error_info_ll).getVisibility() == View.VISIBLE;
                }
            });
            await(new Condition() {
                public boolean holds() {
                    return server.state.optJSONArray("nostock_reports").length() > 0;
                }
            });
            JSONObject report = server.state.getJSONArray("nostock_reports").getJSONObject(0);
            // The first report must carry the game code, game name, category code and product
            // name, in that order.
            assertEquals("wow 魔兽世界 10100 金币", report.getString("game") + " " + report.getString("game_string") + " "
                    + report.getString("category") + " " + report.getString("product"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** Taps the role/server bar of a list, picks a server there and confirms. */
    static void pickServer(Activity screen, String region, String serverName) {
        // Unlike the 材料 case, this picker is opened from the list's 全部区服 bar and shows as a
        // fragment in the same activity.
        tapText(screen, "全部区服");
        assertTrue(shown(screen) instanceof GameServerSelectFgt);
        ((EditText) screen.findViewById(R.id.role_game_region)).setText(region);
        ((EditText) screen.findViewById(R.id.role_game_server)).setText(serverName);
        tap(screen.findViewById(R.id.role_create_btn));
    }

    @Test
    public void itemOffersSortByCreditAndPriceAndTheDetailShowsThePictures() throws JSONException {
        // The attachment is seeded before the app starts, so the seller's picture P4901 for offer
        // W3002 is on the server when the detail asks for it.
        server.state.getJSONArray("attachments").put(new JSONObject().put("pic_id", "P4901").put("dbno", "W3002")
                .put("game", "wow").put("category", "10200").put("name", "P4901_helm.png").put("owner", "u1104")
                .put("data", "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR4nGPQiDqBFTEMLQkAFKhSgZfuVK8AAAAASUVORK5CYII=")); // its seller's upload
        MainActivity main = startToHome();
        Activity category = openCategory(main, "装备");
        assertTrue(shown(category) instanceof NormalWPResultFragment);
        awaitText(category, "霜之哀伤");
        assertInOrder(category, "霜之哀伤", "法师头盔", "雷霆之怒", "魔纹护腕");
        // 信誉 and 价格 are checked one after the other on the same list, so each tap must re-sort
        // from the order the previous sort left.
        sortBy(category, "信誉", "法师头盔", "霜之哀伤", "雷霆之怒", "魔纹护腕");
        sortBy(category, "价格", "魔纹护腕", "法师头盔", "霜之哀伤", "雷霆之怒");

        tapText(category, "法师头盔");
        assertTrue(texts(category).containsAll(Arrays.asList("银月商行", "头部", "58")));
        final LoadingImageView picture = (LoadingImageView) category.findViewById(R.id.pic_view);
        await(new Condition() {
            public boolean holds() {
                // The picture counts as loaded only when it is visible and its URI ends with the
                // seeded pic_id.
                return picture.isShown() && String.valueOf(picture.getUri()).endsWith("/pics/P4901");
            }
        });
    }

    @Test
    public void theTablesConditionsNarrowTheItemOffers() {
        MainActivity main = startToHome();
        Activity category = openCategory(main, "装备搜索");
        // Both table conditions are filled before find_btn is tapped. The result must list 战士之刃
        // and leave out 战士巨斧 and 法师之杖.
        assertTrue(shown(category) instanceof ItemCategoryTableFragment);
        ((EditText) category.findViewById(R.id.condition1_container).findViewById(R.id.condition)).setText("60");
        ((EditText) category.findViewById(R.id.condition2_container).findViewById(R.id.condition)).setText("战士");
        tap(category.findViewById(R.id.find_btn));

        assertTrue(shown(category) instanceof ConditionWPMatchResultFragment);
        awaitText(category, "战士之刃");
        assertFalse(texts(category).contains("战士巨斧"));
        assertFalse(texts(category).contains("法师之杖"));
    }

    @Test
    public void boostingOffersAndBothKindsOfPackagesNarrowToTheChosenOne() {
        MainActivity main = startToHome();
        Activity category = openCategory(main, "角色升级");
        assertTrue(shown(category) instanceof TimeEquipResultFragment);
        awaitText(category, "1-60级");
        // Sorting by 耗时 puts 快速满级 first and 经济升级 last.
        sortBy(category, "耗时", "快速满级", "60-70级", "1-60级", "经济升级");

        // A fresh 更多分类 screen is opened for each package kind, so each starts from the top list.
        Activity zone = openCategory(main, "更多分类");
        tapText(zone, "套餐代练");
        assertTrue(shown(zone) instanceof DDTaocanListFragment);
        tapText(zone, "团本套餐");
        assertTrue(shown(zone) instanceof TimeEquipResultFragment);
        awaitText(zone, "团本包周");
        assertFalse(texts(zone).contains("日常包周"));

        zone = openCategory(main, "更多分类");
        tapText(zone, "定制套餐");
        assertTrue(shown(zone) instanceof DDCustomTaocanListFragment);
        awaitText(zone, "安其拉全通");
        // The first tap on 黑龙公主全通 picks it from the custom-package list. The second tap hits the
        // same text as a result row and opens its detail.
        tapText(zone, "黑龙公主全通");
        assertTrue(shown(zone) instanceof TimeEquipResultFragment);
        // 260 is that package's offer, and 320 must not appear, so only offers for the chosen
        // package are listed.
        awaitText(zone, "260");
        assertFalse(texts(zone).contains("320"));
        tapText(zone, "黑龙公主全通");
        assertTrue(shown(zone) instanceof GoodsDetailFragment);
        assertTrue(texts(zone).toString(), texts(zone).containsAll(Arrays.asList("银月商行", "260元", "6小时")));
    }

    @Test
    public void tickedBoostingSubItemsFindTheSellersThatServeThem() {
        MainActivity main = startToHome();
        Activity category = openCategory(main, "副本代练");
        assertTrue(shown(category) instanceof ItemCategoryAdvancedListFragment);
        awaitText(category, "熔火之心");
        // Tapping the two dungeon names ticks both sub-items before the search.
        tapText(category, "熔火之心");
        tapText(category, "黑翼之巢");
        tap(category.findViewById(R.id.search_product_btn));

        assertTrue(shown(category) instanceof CustomWPMatchResultFragment);
        // 2项 marks a seller serving both ticked items, and 1项(部分匹配) marks a partial match. The
        // full-match offer's 130.00 is the 50元 and 80元 shown per item in its detail.
        awaitText(category, "2项");
        assertTrue(texts(category).containsAll(Arrays.asList("代练 副本包过", "130.00", "1项(部分匹配)")));
        // 代练 安其拉代打 serves neither ticked item, so it must be absent.
        assertFalse(texts(category).contains("代练 安其拉代打"));
        tapText(category, "代练 副本包过");
        await(new Condition() {
            public boolean holds() {
                return shown(category) instanceof GoodsDetailFragment;
            }
        });
        assertTrue(texts(category).toString(),
                texts(category).containsAll(Arrays.asList("熔火之心：", "50元", "黑翼之巢：", "80元", "不过退款")));
    }

    /** The resource configs' cache files, as a fresh install has none. */
    static File[] configCaches() {
        // The three cache files sit under FileUtils.getCachePath folders for gift, props and title
        // configs.
        return new File[]{new File(FileUtils.getCachePath("/config/gift/") + "gift_res_config.dat"),
                new File(FileUtils.getCachePath("/config/props/") + "props_res_config.dat"),
                new File(FileUtils.getCachePath("/config/title/") + "title_res_config.dat")};
    }

    /** A fresh process's resource checker. */
    static void freshResourceChecker() throws Exception {
        // Clearing the private static instance field makes getInstance build a new checker.
        // Otherwise a checker loaded in an earlier test would carry its state over.
        Field instance = ResourceChecker.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        ResourceChecker.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aReadyListenerSetAsTheConfigLoadStartsHearsOfItOnceLoaded() throws Exception {
        freshResourceChecker();
        final WelcomeManager welcome = GameApp.getSessionManager(null);
        final List<WelcomeManager.LoadState> heard = new ArrayList<WelcomeManager.LoadState>();
        // The listener records the load state at the moment it is called, so a call made before
        // loading finishes would be caught as a state other than LOADED.
        WelcomeManager.ReadyListener listener = () -> heard.add(welcome.getLoadState());
        synchronized (server) { // the stand-in answers the load's calls only after both steps
            welcome.startConfigLoad();
            welcome.setReadyListener(listener);
        }
        // The first state heard must be LOADED.
        await(() -> !heard.isEmpty());
        assertEquals(WelcomeManager.LoadState.LOADED, heard.get(0));
    }

    @Test
    public void theSplashLoadsTheResourceConfigsIntoTheCacheAndTheBlankUpdateCheckFailsQuietly() throws Exception {
        freshResourceChecker();
        // Deleting the caches forces the splash load to fetch all three configs from the server.
        for (File cache : configCaches()) {
            cache.delete();
        }

        startToHome();
        await(new Condition() {
            public boolean holds() {
                return GameApp.getSessionManager(null).getLoadState() == WelcomeManager.LoadState.LOADED;
            }
        });
        // Resources 101, 201 and title 1 resolve to names only after the configs are loaded.
        assertEquals("鲜花 置顶卡 金牌卖家", ResourceChecker.getInstance().getGiftLoader().getResourceName(101) + " "
                + ResourceChecker.getInstance().getPropsLoader().getResourceName(201) + " "
                + ResourceChecker.getInstance().getExtraLoader().getTitleName(1));
        // Three queries means one per config, and each cache file must now be written.
        assertEquals(3, server.state.getJSONArray("config_queries").length());
        for (File cache : configCaches()) {
            assertTrue(cache.getPath(), cache.exists());
        }
        // A null getUpdateInfo after LOADED means the blank update check did not block or fail the
        // load.
        assertEquals(null, GameApp.getSessionManager(null).getUpdateInfo());
    }

    @Test
    public void cdKeyOffersSortByCreditAndUnitPrice() {
        MainActivity main = startToHome();
        Activity category = openCategory(main, "激活码");
        assertTrue(shown(category) instanceof CDKeyFragment);
        awaitText(category, "月卡");
        // 信誉 and 单价 give different orders of the same three rows.
        sortBy(category, "信誉", "季卡", "月卡", "时光徽章");
        sortBy(category, "单价", "月卡", "时光徽章", "季卡");

        tapText(category, "时光徽章");
        // The detail of 时光徽章 opens in the same activity.
        assertTrue(texts(category).containsAll(Arrays.asList("小店", "可兑换游戏时间")));
    }
}
