/*
 * Opens the 1元 zone, the flash-sale zone, the recommended item shops and a single shop from
 * MainActivity's tabs, and checks what each lists against the seeded data. The tall-screen
 * qualifier lets every row be laid out at once, so row and find can locate rows by their text. The
 * helpers open a screen, follow the activity it started and wait for a known text before checking.
 * Role filters are tested by adding roles, toggling the use-my-role and show-goods controls, and
 * choosing another role in ManageGameRoleActivity, whose result is handed back by hand.
 */
package com.telralor.game.ui.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.telralor.game.AppTestBase;
import com.telralor.game.GameApp;
import com.telralor.game.logic.act.ActCommand;
import com.telralor.game.ui.main.GoodsDetailFragment;
import com.telralor.game.ui.main.ItemCategoryAdvancedListFragment;
import com.telralor.game.ui.main.MainActivity;
import com.telralor.game.ui.personalshop.PersonalShopFragment;
import com.telralor.game.ui.personalshop.RecommendShopFragment;
import com.telralor.game.ui.user.player.ManageGameRoleActivity;
import com.telralor.game.wow.R;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;

/** The discount zones and the shops, from their entries on the main screen's tabs (on a tall screen, every row shown). */
@Config(qualifiers = "h2000dp")
public class DiscountShopJobsTest extends AppTestBase {

    /** The list row that shows the text. */
    static View row(Activity screen, String text) {
        // Finds the visible text view with the text, then climbs through parents to the view whose
        // parent is a ListView, which is the row. It fails with an AssertionError naming the text
        // when no match is found.
        View view = find(screen.getWindow().getDecorView(), text);
        while (view != null && !(view.getParent() instanceof ListView)) {
            view = (View) view.getParent();
        }
        if (view == null) {
            throw new AssertionError("no row " + text);
        }
        return view;
    }

    private static View find(View view, String text) {
        // Hidden subtrees are skipped, so text in a GONE or INVISIBLE view never matches. The
        // first visible match in depth-first order wins.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void homeOneYuanZoneListsTheZonesOffersOfTheGameAndARowOpensItsDetail() {
        Activity zone = openOneYuanZone("金币 20万");
        List<String> shown = texts(zone);
        assertTrue(shown.contains("1元专区"));
        assertTrue(shown.contains("新手披风"));
        assertFalse(shown.contains("点券 100")); // another game
        assertFalse(shown.contains("金币 500万 限时")); // the flash-sale zone
        TextView original = (TextView) row(zone, "金币 20万").findViewById(R.id.sold_original_price);
        assertEquals("5元", original.getText().toString());
        // The original price is struck through by the paint's strike-through flag.
        assertTrue((original.getPaint().getFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);

        tapText(zone, "金币 20万");
        assertTrue(shown(zone) instanceof GoodsDetailFragment);
        assertEquals("金币 20万", ((TextView) zone.findViewById(R.id.goods_detail_title)).getText().toString());
    }

    @Test
    public void discoverFlashSaleActivityListsTheFlashSaleZonesOffers() {
        final MainActivity main = startToHome();
        tap(main.findViewById(R.id.faxianPageTab));
        await(new Condition() {
            public boolean holds() {
                ListView acts = (ListView) main.findViewById(R.id.item_lv);
                return acts != null && acts.getAdapter() != null && acts.getAdapter().getCount() > 0;
            }
        });
        ListView acts = (ListView) main.findViewById(R.id.item_lv);
        for (int i = 0; i < acts.getAdapter().getCount(); i++) {
            // Acts are picked by their ActCommand cmd rather than their title. follow then returns
            // the screen that the tap started.
            if (((ActCommand) acts.getAdapter().getItem(i)).cmd.equals("cmd_flash_sale")) {
                tap(row(acts, i));
            }
        }
        Activity zone = follow(main);
        awaitText(zone, "金币 500万 限时");
        assertTrue(texts(zone).contains("限时抢购"));
        assertFalse(texts(zone).contains("金币 20万")); // the 1元 zone
    }

    /** The 1元专区 of the home tab, once it shows the text. */
    static Activity openOneYuanZone(String text) {
        MainActivity main = startToHome();
        tap(main.findViewById(R.id.discount1));
        Activity zone = follow(main);
        awaitText(zone, text);
        return zone;
    }

    @Test
    public void useMyRoleKeepsTheOffersOnMyRolesSideAndServerAndClearingItShowsAllAgain() {
        logIn("player01", "pass123");
        addRole("wow", "一区", "艾露恩", "法师小明", "联盟");
        final Activity zone = openOneYuanZone("金币 20万");
        assertTrue(texts(zone).contains("新手披风"));

        // Checking use_my_role_cb keeps only the offers for the role's side and server, so 新手披风
        // drops out while the role name and its offers show.
        tap(zone.findViewById(R.id.use_my_role_cb));
        await(new Condition() {
            public boolean holds() {
                return !texts(zone).contains("新手披风");
            }
        });
        assertTrue(texts(zone).containsAll(Arrays.asList("法师小明", "金币 20万", "副本代打一次")));

        tap(zone.findViewById(R.id.use_my_role_cb));
        awaitText(zone, "新手披风");
    }

    @Test
    public void aZoneWithNothingInItShowsTheNoDataPanelInsteadOfTheList() throws Exception {
        // Emptying discount_products before opening leaves the zone nothing to load, so it shows
        // 暂无数据 and hides the list.
        server.state.put("discount_products", new JSONArray());
        Activity zone = openOneYuanZone("暂无数据");
        assertEquals(View.GONE, zone.findViewById(R.id.golditems_lv).getVisibility());
    }

    @Test
    public void aBoostingRowOfASearchCategoryOpensTheBoostingListInsteadOfTheDetail() {
        Activity zone = openOneYuanZone("金币 20万");
        tapText(zone, "副本代打一次");
        // A boosting row opens ItemCategoryAdvancedListFragment instead of GoodsDetailFragment.
        assertTrue(shown(zone) instanceof ItemCategoryAdvancedListFragment);
    }

    /** The home tab's recommended shops of items, loaded. */
    static Activity openItemShops() {
        MainActivity main = startToHome();
        // The home tab loads the shop entry asynchronously, so the test waits for it before
        // tapping.
        awaitText(main, "物品商铺");
        tapText(main, "物品商铺");
        Activity shops = follow(main);
        awaitText(shops, "星月商行");
        return shops;
    }

    @Test
    public void homeRecommendedShopsListTheShopsWithOffersOfTheSaleType() {
        Activity shops = openItemShops();
        assertTrue(shown(shops) instanceof RecommendShopFragment);
        assertTrue(texts(shops).containsAll(Arrays.asList("推荐商铺", "金牌卖家的店", "星月商行")));
    }

    @Test
    public void aShopShowsItsGoodsForMyRoleAndPickingAnotherRoleReloadsThem() {
        logIn("player01", "pass123");
        addRole("wow", "一区", "艾露恩", "法师小明", "联盟");
        addRole("wow", "二区", "燃烧之刃", "战士小明", "部落");
        // With 法师小明 as the default role, the shop first lists that role's goods: 霜之哀伤 but not
        // 雷霆之怒.
        GameApp.getShopManager(null).setDefaultRole("wow", "法师小明");
        final Activity screen = openItemShops();
        tapText(screen, "星月商行");
        awaitText(screen, "霜之哀伤");
        assertTrue(shown(screen) instanceof PersonalShopFragment);
        assertTrue(texts(screen).containsAll(Arrays.asList("商铺", "星月商行", "法师小明", "团本代打")));
        assertFalse(texts(screen).contains("雷霆之怒"));
        tap(screen.findViewById(R.id.show_goods_for_my_ll)); // every goods of the seller
        awaitText(screen, "雷霆之怒");
        tap(screen.findViewById(R.id.show_goods_for_my_ll));
        await(new Condition() {
            public boolean holds() {
                return !texts(screen).contains("雷霆之怒");
            }
        });

        tap(screen.findViewById(R.id.item_arrow));
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        // The role picker is built from the intent the shop started for result. Its result is then
        // fed back through receiveResult, as the system would.
        Activity roles = Robolectric.buildActivity(ManageGameRoleActivity.class, started.intent).setup().get();
        ListView roleList = (ListView) roles.findViewById(R.id.mangrole_roles_lv);
        await(() -> roleList.getChildCount() == 2);
        tap(roleList.getChildAt(1)); // 战士小明, the second role made
        assertTrue(roles.isFinishing());
        shadowOf(screen).receiveResult(started.intent, shadowOf(roles).getResultCode(), shadowOf(roles).getResultIntent());

        // With 战士小明 chosen the goods reload, so 雷霆之怒 appears and 霜之哀伤 is gone.
        awaitText(screen, "雷霆之怒");
        assertFalse(texts(screen).contains("霜之哀伤"));
        assertTrue(texts(screen).contains("战士小明"));

        tapText(screen, "雷霆之怒");
        assertEquals("雷霆之怒", ((TextView) screen.findViewById(R.id.goods_detail_title)).getText().toString());
    }
}
