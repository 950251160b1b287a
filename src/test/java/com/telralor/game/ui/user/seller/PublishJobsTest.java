/*
 * Drives a seller's publishing and listing management end to end. Each test logs in, opens an
 * entry of the personal tab's seller panel, types into the sell forms and then reads the saved
 * record back from server.state. sellerEntry, sellForm, newListingForm and packageChoice are the
 * ways into a form, and PublishRulesTest shares them. listing, keysOf and mine look records up in
 * the server's products and cdkeys arrays. The account decides the path. seller01 has existing
 * listings, so its way to a form can pass through a listing list. yinpai05 has none of the type,
 * so it lands on the form directly.
 */
package com.telralor.game.ui.user.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.telralor.game.AppTestBase;
import com.telralor.game.ui.main.MainActivity;
import com.telralor.game.wow.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import com.telralor.game.ui.main.snapshot.PictureSelectFragment;
import com.telralor.game.ui.user.seller.sellgoods.CustomEquipProductFragment;
import com.telralor.game.ui.user.seller.sellgoods.ItemOperatorFragment;
import com.telralor.game.ui.user.seller.sellgoods.SellCDKeyProductFragment;
import android.content.Intent;
import java.io.File;
import java.nio.file.Files;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A seller's listings, from the personal tab's seller panel, against the mall stand-in. */
@Config(qualifiers = "w360dp-h2000dp") // a screen tall enough to show every row
public class PublishJobsTest extends AppTestBase {

    /** Logs the seller in and opens an entry of the seller panel on the personal tab. */
    static Activity sellerEntry(int entry) {
        // seller01 is the default account, and the tests assert that its listings carry
        // seller_uuid u1002.
        return sellerEntry("seller01", "sell456", entry);
    }

    static Activity sellerEntry(String account, String password, int entry) {
        logIn(account, password);
        ActivityController<MainActivity> main = personalTab();
        return tap(main, entry);
    }

    /** Publish: picks the game and the item type, and "发布新品" among my listings of it, opening its form. */
    static Activity sellForm(String itemType) {
        Activity publish = sellerEntry(R.id.seller_product_publish_ll);
        tapText(publish, "魔兽世界");
        await(() -> texts(publish).contains(itemType)); // once the game's price limits are loaded
        tapText(publish, itemType);
        // When the page shows a listing list, the second child is tapped to start a new listing,
        // and the wait for more than one child makes sure that child exists. A null list means the
        // form is already shown.
        ListView rows = (ListView) page(publish).findViewById(R.id.product_game_lv);
        if (rows != null) {
            await(() -> rows.getChildCount() > 1);
            tap(rows.getChildAt(1));
        }
        return publish;
    }

    /** The listing of this dbno in the stand-in. */
    JSONObject listing(String dbno) throws Exception {
        // Throws when server.state has no products array. Returns the first listing with this
        // dbno, or null when none matches.
        JSONArray all = server.state.getJSONArray("products");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("dbno").equals(dbno)) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    static void publishWith(Activity form, int button) {
        // The button is looked up inside the currently shown page rather than the whole activity,
        // so the same helper serves the forms, the attribute editor and the detail screens.
        tap(page(form).findViewById(button));
    }

    /** In the item's attribute editor (装备属性): the class, type, level and one attribute of the seller's own. */
    static void addAttributes(Activity form) {
        // Opens the attribute editor. The fields typed below live in it, and btn_ok closes it,
        // after which the form's hint reads 已添加.
        publishWith(form, R.id.product_addattr_btn);
        type(form, R.id.product_suitable_zhiye, "战士");
        type(form, R.id.product_for_zbtype, "武器");
        type(form, R.id.product_zb_level, "70");
        type(form, R.id.custom_attr_1, "耐力");
        type(form, R.id.custom_value_1, "+20");
        publishWith(form, R.id.btn_ok);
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
        addAttributes(form);
        assertEquals("已添加", ((TextView) page(form).findViewById(R.id.product_equip_attr_hint)).getText().toString());
        publishWith(form, R.id.publish_product_btn);
        await(() -> texts(form).contains("恭喜发布成功"));

        // The publish just made is taken to be the newest products record.
        JSONObject listing = newest("products");
        assertEquals("埃辛诺斯战刃", listing.getString("title"));
        assertEquals("u1002", listing.getString("seller_uuid"));
        // stock is unit_qty times count_of_unit: 1 × 2 = 2 here, and 100 × 3 = 300 in the gold
        // test below.
        assertEquals("2", listing.getString("stock"));
        assertEquals("120", listing.getString("unit_price"));
        assertEquals("艾露恩", listing.getString("seller_server"));
        assertEquals(1, listing.getInt("state"));
        assertEquals("战士", listing.getString("zhiye"));
        assertEquals("70", listing.getString("zblevel"));
        // The value typed as custom_value_1 comes back as the first attrib_items entry.
        assertEquals("+20", listing.getJSONArray("attrib_items").getJSONObject(0).getString("attribute_value"));
    }

    @Test
    public void sellGameGold() throws Exception {
        Activity form = sellForm("金币");
        type(form, R.id.role_game_region, "一区");
        type(form, R.id.role_game_server, "艾露恩");
        type(form, R.id.unit_qty, "100");
        type(form, R.id.unit_price, "50");
        type(form, R.id.count_of_unit, "3");
        // 100 units of 万金 for 50 yuan is 2 万金 per yuan, the ratio the form shows.
        assertTrue(texts(form).containsAll(Arrays.asList("1元=2万金", "每件数量(万金)"))); // the unit of the 金币 category
        publishWith(form, R.id.publish_product_btn);
        await(() -> texts(form).contains("恭喜发布成功"));

        JSONObject listing = newest("products");
        assertEquals("10100", listing.getString("category"));
        assertEquals("100", listing.getString("unit_qty"));
        assertEquals("50", listing.getString("unit_price"));
        assertEquals("300", listing.getString("stock"));
    }

    /** The CD keys that the stand-in holds for the listing. */
    List<String> keysOf(String dbno) throws Exception {
        // Collects keys in server order and keeps any duplicates. An empty list means the listing
        // has no keys.
        JSONArray all = server.state.getJSONArray("cdkeys");
        List<String> keys = new ArrayList<String>();
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("dbno").equals(dbno)) {
                keys.add(all.getJSONObject(i).getString("cdkey"));
            }
        }
        return keys;
    }

    @Test
    public void sellCdKeysAndAddAndRemoveKeysOnTheListing() throws Exception {
        Activity form = sellForm("激活码");
        await(() -> texts(form).contains("MONTH-0002"));
        assertTrue(texts(form).contains("已添加CDKey：2/100"));
        assertEquals(Arrays.asList("已售出"), texts(inRow(form, "MONTH-0001", R.id.cdkey_status))); // sold in D1801
        // Only the unsold key can be removed. The sold MONTH-0001 stays, and the counter drops
        // from 2/100 to 1/100.
        tapRow(form, "MONTH-0002", R.id.btn_cdkey_del);
        assertTrue(texts(form).contains("已添加CDKey：1/100"));
        type(form, R.id.CDKEY_edit, "MONTH-0003");
        publishWith(form, R.id.btn_cdkey_add);
        // Saving an existing listing answers with the 更新成功 toast rather than the publish success
        // screen.
        publishWith(form, R.id.publish_product_btn);
        awaitToast("更新成功");

        assertEquals(Arrays.asList("MONTH-0001", "MONTH-0003"), keysOf("K4001"));
        // stock follows the key count: one kept key plus one added key gives 2.
        assertEquals("2", listing("K4001").getString("stock"));
    }

    /** Publish, as a seller with nothing on sale of the item type: my listings go straight to its form. */
    static Activity newListingForm(String itemType, Class<?> form) {
        // yinpai05 has nothing of the type on sale, so no listing list comes between the type and
        // its form. Waiting for the form class takes the place of sellForm's row tap.
        Activity publish = sellerEntry("yinpai05", "sell789", R.id.seller_product_publish_ll);
        tapText(publish, "魔兽世界");
        await(() -> texts(publish).contains(itemType));
        tapText(publish, itemType);
        await(() -> form.isInstance(shown(publish)));
        return publish;
    }

    @Test
    public void aSellerWithoutKeysOnSalePublishesANewCdKeyListing() throws Exception {
        Activity form = newListingForm("激活码", SellCDKeyProductFragment.class);
        type(form, R.id.product_title, "月卡");
        type(form, R.id.unit_price, "28");
        for (String key : new String[] {"MONTH-7001", "MONTH-7002"}) {
            type(form, R.id.CDKEY_edit, key);
            publishWith(form, R.id.btn_cdkey_add);
        }
        publishWith(form, R.id.publish_product_btn);
        await(() -> texts(form).contains("恭喜发布成功"));

        JSONObject listing = newest("products");
        // The listing belongs to yinpai05, whose uuid the records hold as u1905.
        assertEquals("u1905", listing.getString("seller_uuid"));
        assertEquals("月卡", listing.getString("title"));
        assertEquals(Arrays.asList("MONTH-7001", "MONTH-7002"), keysOf(listing.getString("dbno")));
        // Two added keys give a stock of 2. This form has no stock field to type into.
        assertEquals("2", listing.getString("stock"));
    }

    @Test
    public void publishBoostingByTime() throws Exception {
        Activity form = sellForm("角色升级");
        type(form, R.id.product_title, "60-70级快速代练");
        type(form, R.id.product_stock, "5");
        type(form, R.id.unit_price, "80");
        type(form, R.id.product_needtime, "3");
        // The typed hours show as 3小时, and the labels confirm the time-priced layout.
        assertTrue(texts(form).containsAll(Arrays.asList("单价(元)", "耗时(小时)", "3小时")));
        publishWith(form, R.id.publish_product_btn);
        await(() -> texts(form).contains("恭喜发布成功"));

        JSONObject listing = newest("products");
        assertEquals("60-70级快速代练", listing.getString("title"));
        assertEquals("20100", listing.getString("category"));
        // product_needtime is saved as finish, with 小时 as its unit name.
        assertEquals("3", listing.getString("finish"));
        assertEquals("小时", listing.getString("finish_unit_name"));
        assertEquals("5", listing.getString("stock"));
    }

    @Test
    public void publishACustomBoostingChecklistWithRegionMarkups() throws Exception {
        Activity form = newListingForm("副本代练", CustomEquipProductFragment.class);
        // The markup rows are built per region, so the form is filled only once they appear.
        await(() -> texts(form).contains("一区-艾露恩 加价"));
        type(form, R.id.product_title, "团本代打");
        type(form, R.id.product_stock, "4");
        type(form, R.id.product_needtime, "6");
        type(form, R.id.product_promise_et, "不过全额退款");
        type(form, R.id.product_require, "角色60级");
        tapText(form, "熔火之心"); // picks the raid
        assertEquals(Arrays.asList("价格(元)"), texts(inRow(form, "熔火之心", R.id.item_price_des)));
        ((TextView) inRow(form, "熔火之心", R.id.item_price)).setText("50"); // its hours field is hidden: the total's
        ((TextView) inRow(form, "一区-艾露恩 加价", R.id.item_price_et)).setText("1.2");
        ((TextView) inRow(form, "二区-冰霜之刃 加价", R.id.item_price_et)).setText("1.5");
        // Both markup rows are filled. PublishRulesTest shows that leaving one empty is refused.
        publishWith(form, R.id.publish_product_btn);
        await(() -> texts(form).contains("恭喜发布成功"));

        JSONObject listing = newest("products");
        assertEquals("u1905", listing.getString("seller_uuid"));
        assertEquals("团本代打", listing.getString("title"));
        assertEquals("4", listing.getString("stock"));
        // The raid's saved title carries its group prefix, and the listing-wide hours (6) become
        // the item's finish.
        assertEquals("团队副本-熔火之心", listing.getJSONArray("dditems").getJSONObject(0).getString("pid_title"));
        assertEquals("6", listing.getJSONArray("dditems").getJSONObject(0).getString("finish"));
        JSONArray markups = listing.getJSONArray("markupitems");
        // Markups keep the order of their rows: first 一区-艾露恩, then 二区-冰霜之刃.
        assertEquals("艾露恩", markups.getJSONObject(0).getString("server"));
        assertEquals("1.2", markups.getJSONObject(0).getString("markup"));
        assertEquals("1.5", markups.getJSONObject(1).getString("markup"));
    }

    /** Publish -> 定制套餐 -> 发布新品, then the package choice, which lists the game's packages. */
    static Activity packageChoice() {
        Activity publish = sellerEntry(R.id.seller_product_publish_ll);
        tapText(publish, "魔兽世界");
        tapText(publish, "更多分类");
        tapText(publish, "定制套餐");
        // 定制套餐 sits behind 更多分类, so both taps are needed. The same second-child tap as in sellForm
        // then starts the new listing.
        ListView rows = (ListView) page(publish).findViewById(R.id.product_game_lv);
        await(() -> rows.getChildCount() > 1);
        tap(rows.getChildAt(1));
        // edit_taocan opens the package choice, which is ready once the game's package 黑龙公主全通 is
        // listed.
        publishWith(publish, R.id.edit_taocan);
        await(() -> texts(publish).contains("黑龙公主全通"));
        return publish;
    }

    /** Fills the package listing's form and publishes it. */
    static void publishPackageListing(Activity publish, String title) {
        type(publish, R.id.role_game_region, "一区");
        type(publish, R.id.role_game_server, "艾露恩");
        type(publish, R.id.product_title, title);
        type(publish, R.id.unit_price, "500");
        type(publish, R.id.product_needtime, "2");
        // The package form prices by hours, like the time-priced boosting form.
        assertTrue(texts(publish).contains("耗时(小时)"));
        publishWith(publish, R.id.publish_product_btn);
        await(() -> texts(publish).contains("恭喜发布成功"));
    }

    @Test
    public void publishABoostingPackageWithAnExistingPackage() throws Exception {
        Activity publish = packageChoice();
        tapText(publish, "黑龙公主全通");
        await(() -> texts(publish).contains("发布"));
        publishPackageListing(publish, "黑龙公主代打");

        JSONObject listing = newest("products");
        assertEquals("黑龙公主代打", listing.getString("title"));
        // Choosing an existing package links the listing by that package's id, tc1.
        assertEquals("tc1", listing.getString("taocan_id"));
    }

    @Test
    public void publishABoostingPackageWithANewPackage() throws Exception {
        Activity publish = packageChoice();
        // 新建 creates a package first. The flow then returns to the form with the new package's
        // title shown.
        tapText(publish, "新建");
        type(publish, R.id.taocan_title, "纳克萨玛斯全通");
        type(publish, R.id.taocan_detail, "四个区全部首领");
        publishWith(publish, R.id.create_taocan_title_btn);
        await(() -> texts(publish).contains("发布"));
        assertTrue(texts(publish).contains("纳克萨玛斯全通"));
        publishPackageListing(publish, "纳克萨玛斯代打");

        JSONObject added = newest("taocans");
        assertEquals("四个区全部首领", added.getString("detail"));
        JSONObject listing = newest("products");
        assertEquals("纳克萨玛斯代打", listing.getString("title"));
        // The listing's taocan_id and taocan_title come from the package just created, which ties
        // the two new records together.
        assertEquals(added.getString("tcid"), listing.getString("taocan_id"));
        assertEquals("纳克萨玛斯全通", listing.getString("taocan_title"));
    }

    /** From the publish screen's end, back to my listings of the item type, opening this one's form. */
    static void reopenListing(Activity form, String itemType, String title) {
        // 继续出售 starts again from the game choice, so the game and the item type are picked again
        // before the listing's title can be tapped.
        tapText(form, "继续出售");
        tapText(form, "魔兽世界");
        tapText(form, itemType);
        await(() -> texts(form).contains(title));
        tapText(form, title);
    }

    /** In the listing's picture picker, taps the free slot and picks a picture file that the test made. */
    static void addPictureInPicker(Activity form, String name) throws Exception {
        // Tapping the first slot's picture view starts a picker activity, and its intent is
        // captured so the test can answer it.
        tap(page(form).findViewById(R.id.view_0).findViewById(R.id.pic_view));
        Intent picker = shadowOf(form).getNextStartedActivity();
        // The file holds its own name as UTF-8 bytes, so each picture's content differs from the
        // others.
        File file = File.createTempFile(name, ".png");
        Files.write(file.toPath(), name.getBytes("UTF-8"));
        // Answers the picker with RESULT_OK and the file path under EXTRA_RESULT, as if the user
        // had picked that file.
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(PictureSelectFragment.EXTRA_RESULT, file.getPath()));
        // Idling the main looper lets the form handle the result before the test goes on.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void attachReplaceAndDropAListingsPictures() throws Exception {
        Activity form = sellForm("装备");
        type(form, R.id.role_game_region, "一区");
        type(form, R.id.role_game_server, "艾露恩");
        type(form, R.id.product_title, "埃辛诺斯战刃");
        type(form, R.id.unit_price, "120");
        type(form, R.id.unit_qty, "1");
        addAttributes(form);
        publishWith(form, R.id.product_addpic_btn);
        assertTrue(texts(form).contains("最多可添加3张图片")); // the category's limit
        addPictureInPicker(form, "blade");
        publishWith(form, R.id.btn_ok);
        assertTrue(texts(form).contains("当前共1张图片"));
        publishWith(form, R.id.publish_product_btn);
        await(() -> texts(form).contains("恭喜发布成功"));
        String dbno = newest("products").getString("dbno");
        // The saved listing holds exactly the one picture.
        assertEquals(Arrays.asList("blade"), picturesOf(dbno));

        reopenListing(form, "装备", "埃辛诺斯战刃");
        await(() -> texts(form).contains("当前共1张图片"));
        publishWith(form, R.id.product_addpic_btn);
        // pic_del drops the kept picture and frees the slot the new one takes, so the listing ends
        // up holding shield alone.
        publishWith(form, R.id.pic_del);
        addPictureInPicker(form, "shield");
        publishWith(form, R.id.btn_ok);
        publishWith(form, R.id.publish_product_btn);
        awaitToast("更新成功");
        assertEquals(Arrays.asList("shield"), picturesOf(dbno));

        tapText(form, "埃辛诺斯战刃");
        await(() -> texts(form).contains("当前共1张图片"));
        // With one picture on the listing, the delete leaves none.
        publishWith(form, R.id.product_delpic_btn);
        assertTrue(texts(form).contains("当前没有图片"));
        publishWith(form, R.id.publish_product_btn);
        // Saving with no pictures returns to ItemOperatorFragment, and the listing's picture list
        // is then empty.
        await(() -> shown(form) instanceof ItemOperatorFragment);
        assertTrue(picturesOf(dbno).isEmpty());
    }

    @Test
    public void listAndFilterMyListingsInTheirTabsByGameAndServer() throws Exception {
        Activity manager = sellerEntry(R.id.seller_product_manager_ll);
        await(() -> texts(manager).contains("金币 100万"));
        assertOnScreen(manager, "金币 100万", "金币 50万"); // the seeded gold listings under 金币, the first tab
        tapTab(manager.findViewById(R.id.pager), 1);
        assertOnScreen(manager, "霜之哀伤");
        tapTab(manager.findViewById(R.id.pager), 2);
        assertTrue(texts(manager).contains("副本包过"));

        tapTab(manager.findViewById(R.id.pager), 0);
        tap(manager.findViewById(R.id.game_select_ll)); // the row of the "筛选" box
        type(manager, R.id.product_games, "魔兽世界");
        // Filtering by the server 燃烧之刃 shows only its gold listing, 金币 200万, and hides the rows of
        // other servers and tabs.
        type(manager, R.id.product_servers, "燃烧之刃");
        // Idling the main looper applies the typed filter before the texts are read.
        ShadowLooper.idleMainLooper();
        assertTrue(texts(manager).contains("金币 200万"));
        assertFalse(texts(manager).contains("金币 100万"));
        assertFalse(texts(manager).contains("霜之哀伤"));
    }

    /** My listing of this title in the stand-in. */
    JSONObject mine(String title) throws Exception {
        JSONArray all = server.state.getJSONArray("products");
        for (int i = 0; i < all.length(); i++) {
            JSONObject p = all.getJSONObject(i);
            // optString avoids throwing on records that lack a field. Only u1002's listings are
            // searched, so other sellers' listings with the same title are skipped.
            if (p.optString("seller_uuid").equals("u1002") && p.optString("title").equals(title)) {
                return p;
            }
        }
        return null;
    }

    @Test
    public void takeAListingOffTheShelfPutItBackAndDeleteIt() throws Exception {
        Activity manager = sellerEntry(R.id.seller_product_manager_ll);
        await(() -> texts(manager).contains("霜之哀伤"));
        tapTab(manager.findViewById(R.id.pager), 1); // 物品
        tapText(manager, "霜之哀伤");
        publishWith(manager, R.id.product_status_btn);
        // Taking a listing off the shelf asks for confirmation; putting it back below does not.
        confirmDialog();
        awaitToast("下架成功!");
        // State 0 means off the shelf and 1 means on it, as the two assertions show.
        assertEquals(0, mine("霜之哀伤").getInt("state"));

        // the detail has gone back to my listings, which reload under the loading overlay
        await(() -> shown(manager) instanceof ProductManagerFragment && !shown(manager).isLoading());
        // Tab 4 is where the listing is found once it is off the shelf.
        tapTab(manager.findViewById(R.id.pager), 4);
        await(() -> texts(manager).contains("霜之哀伤"));
        tapText(manager, "霜之哀伤");
        // The screen's texts serve as the failure message, showing what was on screen if the
        // re-list button is missing.
        assertTrue(texts(manager).toString(), texts(manager).contains("重新上架"));
        publishWith(manager, R.id.product_status_btn);
        awaitToast("重新上架成功!");
        assertEquals(1, mine("霜之哀伤").getInt("state"));

        await(() -> shown(manager) instanceof ProductManagerFragment && !shown(manager).isLoading());
        tapTab(manager.findViewById(R.id.pager), 1); // 物品
        await(() -> texts(manager).contains("霜之哀伤"));
        tapText(manager, "霜之哀伤");
        publishWith(manager, R.id.product_delete_btn);
        confirmDialog();
        awaitToast("删除成功");
        // Deleting removes the record from products altogether.
        assertEquals(null, mine("霜之哀伤"));
    }

    @Test
    public void editAListingFromItsDetailInMyListings() throws Exception {
        Activity form = sellerEntry(R.id.seller_product_manager_ll);
        await(() -> texts(form).contains("霜之哀伤"));
        tapTab(form.findViewById(R.id.pager), 1); // 物品
        tapText(form, "霜之哀伤");
        publishWith(form, R.id.product_edit_btn);
        await(() -> texts(form).contains("修改") && texts(form).contains("艾露恩"));
        type(form, R.id.unit_price, "150");
        type(form, R.id.unit_qty, "1"); // the seeded listing has no amount per piece
        publishWith(form, R.id.publish_product_btn);
        awaitToast("更新成功");

        JSONObject listing = mine("霜之哀伤");
        assertEquals("150", listing.getString("unit_price"));
        // The dbno stays W3001, so the edit updated the record in place instead of adding a new
        // one.
        assertEquals("W3001", listing.getString("dbno"));
        awaitText(form, "150.0元"); // back on the listing's detail, as saved
        assertFalse(texts(form).contains("120.0元"));
    }
}
