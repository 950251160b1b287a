/*
 * Exercises the bid board: its three tabs of lists, placing, editing and deleting a bid, quoting
 * on another account's bid, and a buyer choosing a quote. Every action is checked on screen
 * through the base helpers and then in the bids array of server.state, where each bid keeps its
 * quotes in quotelists. The default tab lists the account's own bids, tab_2 lists others' bids and
 * tab_1 lists the account's quotes. awaitBoard is the shared wait after any form is submitted: it
 * holds until the list is back in the current page with the expected text. The rules part checks
 * the quote deposit and the messages that refuse bad bid or quote forms.
 */
package com.telralor.game.ui.main.bid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.telralor.game.AppTestBase;
import com.telralor.game.GameApp;
import com.telralor.game.ui.main.CategoryItemDetailActivity;
import com.telralor.game.ui.main.GoodsDetailFragment;
import com.telralor.game.wow.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Base64;

/** The bid board (悬赏求购) from the home tab: the three lists, bids, quotes and picking a quote. */
public class BidJobsTest extends AppTestBase {

    /** Logs in, opens the home tab's bid board and waits for its first list. */
    private Activity openBoard(String account, String password) {
        logIn(account, password);
        final Activity board = openCategory(startToHome(), "悬赏求购");
        // Later steps look up this activity's ids directly, such as mybids_lv and the tab buttons.
        assertTrue(board instanceof CategoryItemDetailActivity);
        await(new Condition() {
            public boolean holds() {
                // The board counts as loaded once the list view exists and either the list or the
                // error panel is shown. An empty first list therefore ends the wait too.
                return board.findViewById(R.id.mybids_lv) != null && (board.findViewById(R.id.mybids_lv).isShown()
                        || board.findViewById(R.id.goods_error_info_ll).isShown());
            }
        });
        return board;
    }

    private static void showTab(final Activity board, int tab, final String expected) {
        // Each tab loads its list asynchronously, so after the tap the test waits for a text known
        // to be on that tab.
        tap(board.findViewById(tab));
        awaitBoard(board, expected);
    }

    /** Waits until the board is back on top and shows the text. */
    static void awaitBoard(Activity board, String expected) {
        // With null as gone, only the expected text is waited for, provided texts holds no null
        // entry.
        awaitBoard(board, expected, null);
    }

    /** Waits until the board is back on top, shows the one text and no longer the other. */
    static void awaitBoard(final Activity board, final String expected, final String gone) {
        await(new Condition() {
            public boolean holds() {
                // Looking for mybids_lv in page(board) makes the wait end only when the list page
                // is current again after a form page closes.
                return page(board).findViewById(R.id.mybids_lv) != null && texts(board).contains(expected)
                        && !texts(board).contains(gone);
            }
        });
    }

    @Test
    public void theBoardListsMyBidsMyQuotesAndOthersBids() {
        Activity board = openBoard("player01", "pass123");
        // The default tab shows this account's bids with their quote counts. 求购坐骑代练 belongs to
        // another account and appears only on tab_2.
        assertTrue(texts(board).containsAll(java.util.Arrays.asList("求购橙色武器", "求购副本代练", "1个报价", "暂无报价")));
        assertFalse(texts(board).contains("求购坐骑代练"));

        showTab(board, R.id.tab_2, "求购坐骑代练");
        assertFalse(texts(board).contains("求购橙色武器"));

        // This account has no quotes, so tab_1 shows the error panel and the wait is for that
        // panel rather than for a text.
        tap(board.findViewById(R.id.tab_1));
        await(new Condition() {
            public boolean holds() {
                return board.findViewById(R.id.goods_error_info_ll).getVisibility() == View.VISIBLE;
            }
        });
        assertFalse(texts(board).contains("求购坐骑代练"));
    }

    private JSONObject bid(String title) throws JSONException {
        // Searches server.state by title and returns the first match, or null. The delete test
        // relies on the null to prove a bid was removed.
        JSONArray bids = server.state.getJSONArray("bids");
        for (int i = 0; i < bids.length(); i++) {
            if (bids.getJSONObject(i).getString("title").equals(title)) {
                return bids.getJSONObject(i);
            }
        }
        return null;
    }

    @Test
    public void aBidIsPlacedWithAPictureThenEditedAndDeleted() throws Exception {
        final Activity board = openBoard("player01", "pass123");
        // A role must exist before a bid is published. Its server 艾露恩 is what the bid stores as
        // buyer_server.
        addRole("wow", "一区", "艾露恩", "法师小明", "联盟");

        tap(board.findViewById(R.id.publish_bid));
        type(board, R.id.bid_title, "求购稀有坐骑");
        type(board, R.id.bid_price, "500");
        type(board, R.id.bid_content, "要会飞的");
        byte[] picture = pickPicture(board);
        tap(page(board).findViewById(R.id.publish_bid_btn));
        // awaitBoard returns once the new title is listed, so the toast checked next has already
        // been shown.
        awaitBoard(board, "求购稀有坐骑");
        assertEquals("悬赏发布成功!", ShadowToast.getTextOfLatestToast());
        final JSONObject placed = bid("求购稀有坐骑");
        assertEquals("500", placed.getString("unit_price"));
        assertEquals("艾露恩", placed.getString("buyer_server"));
        JSONObject stored = newest("attachments");
        // The attachment's dbno equals the bid's bbno, which ties the picture to the bid.
        assertEquals(placed.getString("bbno"), stored.getString("dbno"));
        assertArrayEquals(picture, Base64.getDecoder().decode(stored.getString("data")));

        // Tapping one's own bid opens the form in edit mode. The stored picture shows in pic_view,
        // which the wait below checks, and the button reads 修改.
        tapRow(board, "求购稀有坐骑", R.id.bid_item_container);
        await(new Condition() {
            public boolean holds() {
                return page(board).findViewById(R.id.pic_view).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("修改", ((TextView) page(board).findViewById(R.id.publish_bid_btn)).getText().toString());
        type(board, R.id.bid_price, "450");
        tap(page(board).findViewById(R.id.publish_bid_btn));
        // The row now shows the new price as 悬赏价: 450, so the list reloaded after the edit.
        awaitBoard(board, "悬赏价: 450");
        assertEquals("悬赏修改成功!", ShadowToast.getTextOfLatestToast());

        tapRow(board, "求购稀有坐骑", R.id.bid_item_container);
        tap(page(board).findViewById(R.id.del_bid_btn));
        confirmDialog();
        // The wait holds until a seeded bid is listed and the deleted one is gone.
        awaitBoard(board, "求购橙色武器", "求购稀有坐骑");
        assertEquals("删除成功!", ShadowToast.getTextOfLatestToast());
        assertNull(bid("求购稀有坐骑"));
    }

    /** The quote of this user on the seeded bid, or null. */
    private JSONObject quoteOn(String title, String user) throws JSONException {
        // Quotes are matched on quote_uuid, which holds the quoting user's id such as u1002.
        // bid(title) must find the bid, or calling getJSONArray on null throws a
        // NullPointerException.
        JSONArray quotes = bid(title).getJSONArray("quotelists");
        for (int i = 0; i < quotes.length(); i++) {
            if (quotes.getJSONObject(i).getString("quote_uuid").equals(user)) {
                return quotes.getJSONObject(i);
            }
        }
        return null;
    }

    /** As seller01: others' bids, then the quote page of player01's 求购橙色武器. */
    private Activity openQuote() {
        final Activity board = openBoard("seller01", "sell456");
        // This role is 联盟, which passes the item rule that the seller's faction must match the
        // buyer's. The refusal test later makes a 部落 role the default to break that rule.
        addRole("wow", "一区", "艾露恩", "战士金", "联盟");
        showTab(board, R.id.tab_2, "求购橙色武器");
        tapRow(board, "求购橙色武器", R.id.bid_item_container);
        return board;
    }

    @Test
    public void aSellerQuotesOnAnotherUsersBidThenChangesAndDeletesTheQuote() throws Exception {
        Activity board = openQuote();
        // No quote exists yet, so the delete-quote button is hidden.
        assertEquals(View.GONE, page(board).findViewById(R.id.del_quote_btn).getVisibility());
        type(board, R.id.bid_type, "物品");
        type(board, R.id.bid_quote_price, "180");
        type(board, R.id.bid_quote_content, "现货秒发");
        tap(page(board).findViewById(R.id.quote_bid_btn));
        awaitBoard(board, "我的报价:180元");
        assertEquals("报价成功!", ShadowToast.getTextOfLatestToast());
        // The stored quote carries the seller name 金牌卖家 and the content. The buyer later sees the
        // same seller name when reviewing quotes.
        JSONObject quote = quoteOn("求购橙色武器", "u1002");
        assertEquals("金牌卖家", quote.getString("seller"));
        assertEquals("现货秒发", quote.getString("quote_content"));
        // tab_1 now lists two quotes by this seller: the new one at 180 and a seeded one at 280.
        showTab(board, R.id.tab_1, "我的报价:180元"); // my quotes now hold it, beside the seeded one
        assertTrue(texts(board).contains("我的报价:280元"));

        tapRow(board, "求购橙色武器", R.id.bid_item_container);
        // Reopening the bid fills the form with the existing quote, so the next submit edits it
        // rather than adding another.
        assertEquals("180", ((TextView) page(board).findViewById(R.id.bid_quote_price)).getText().toString());
        type(board, R.id.bid_quote_price, "190");
        tap(page(board).findViewById(R.id.quote_bid_btn));
        awaitBoard(board, "我的报价:190元");
        assertEquals("修改报价成功!", ShadowToast.getTextOfLatestToast());
        assertEquals("190", quoteOn("求购橙色武器", "u1002").getString("quote_price"));

        tapRow(board, "求购橙色武器", R.id.bid_item_container);
        tap(page(board).findViewById(R.id.del_quote_btn));
        confirmDialog();
        // After the delete, the seeded 280 quote stays on tab_1 and the row for 求购橙色武器 leaves that
        // tab.
        awaitBoard(board, "我的报价:280元", "求购橙色武器");
        assertEquals("删除报价成功!", ShadowToast.getTextOfLatestToast());
        assertNull(quoteOn("求购橙色武器", "u1002"));
    }

    @Test
    public void theBuyerReviewsTheQuotesOnABidAndPicksOneToBuy() {
        final Activity board = openBoard("player01", "pass123");
        // The row's review button opens the list of quotes on that bid.
        tapRow(board, "求购副本代练", R.id.view_mybid_result_btn);
        await(new Condition() {
            public boolean holds() {
                return texts(board).contains("竞标者: 金牌卖家");
            }
        });
        assertTrue(texts(board).containsAll(java.util.Arrays.asList("指定中标者", "300元", "280元", "两天打完")));

        // Picking a quote replaces the content fragment with GoodsDetailFragment. It shows that
        // quote's price, seller and description along with a buy button.
        tapRow(board, "竞标者: 金牌卖家", R.id.select_bid_btn);
        assertTrue(((FragmentActivity) board).getSupportFragmentManager().findFragmentById(R.id.content)
                instanceof GoodsDetailFragment);
        assertTrue(texts(board).containsAll(java.util.Arrays.asList("280元", "金牌卖家", "两天打完")));
        assertTrue(page(board).findViewById(R.id.goods_detail_buy).isShown());
    }

    // ---- rules ----

    private static String shownText(Activity board, int id) {
        // Reads the text of a view in the current page, such as the deposit amount or its
        // description.
        return ((TextView) page(board).findViewById(id)).getText().toString();
    }

    /** Taps the button and checks the toast it gives (earlier toasts forgotten). */
    @Test
    public void theQuoteDepositFollowsBidPricingForAnItemOrABoostingQuote() {
        // The deposits seen are: an item at 180 gives 18元, boosting at 180 gives 36元, and boosting
        // at 1000 gives 200元. That is a tenth for the item and a fifth for boosting in these
        // cases. The deposit is read again after each field changes.
        Activity board = openQuote();
        type(board, R.id.bid_quote_price, "180");
        type(board, R.id.bid_type, "物品");
        assertEquals("18元", shownText(board, R.id.deposit_complete));
        assertTrue(shownText(board, R.id.deposit_describe).contains("保证金"));
        // The expected-hours container stays hidden for an item quote and appears for boosting.
        assertFalse(page(board).findViewById(R.id.bid_estimate_container).isShown());

        type(board, R.id.bid_type, "代练");
        assertEquals("36元", shownText(board, R.id.deposit_complete));
        assertTrue(shownText(board, R.id.deposit_describe).contains("代练保证金"));
        assertTrue(page(board).findViewById(R.id.bid_estimate_container).isShown());
        type(board, R.id.bid_quote_price, "1000");
        assertEquals("200元", shownText(board, R.id.deposit_complete));
    }

    @Test
    public void aQuoteIsRefusedUnderOneYuanTooFarFromTheBidOfAnotherFactionWithoutHoursOrOnAClosedBid() throws Exception {
        Activity board = openQuote();
        type(board, R.id.bid_type, "物品");
        // 0 is under the 1元 floor. 2001 and 19 are each refused as too far from the bid's price,
        // while 180 passes that check.
        type(board, R.id.bid_quote_price, "0");
        assertEquals("报价不能<1元", toastAfterTap(board, R.id.quote_bid_btn));
        type(board, R.id.bid_quote_price, "2001");
        assertEquals("报价和悬赏的差距过大!", toastAfterTap(board, R.id.quote_bid_btn));
        type(board, R.id.bid_quote_price, "19");
        assertEquals("报价和悬赏的差距过大!", toastAfterTap(board, R.id.quote_bid_btn));
        type(board, R.id.bid_quote_price, "180");
        addRole("wow", "二区", "燃烧之刃", "兽人战士", "部落");
        // setDefaultRole makes the 部落 role the one that quotes, so the item rule on faction fails.
        // After switching to 代练, the faction message no longer comes up and the missing hours are
        // refused instead.
        GameApp.getShopManager(null).setDefaultRole("wow", "兽人战士"); // of the other faction than the bid's
        assertEquals("物品类交易阵营必须和发布者相同!", toastAfterTap(board, R.id.quote_bid_btn));
        type(board, R.id.bid_type, "代练");
        assertEquals("预期时间不能为0", toastAfterTap(board, R.id.quote_bid_btn));
        assertNull(quoteOn("求购橙色武器", "u1002"));

        type(board, R.id.bid_quote_finish, "24");
        // The bid is marked closed in server.state only after the form is valid, so this refusal
        // comes from the server's side.
        bid("求购橙色武器").put("closed", 1); // its buyer closed it meanwhile
        assertEquals("报价失败了", toastAfterTap(board, R.id.quote_bid_btn));
        // Neither refusal stored a quote.
        assertNull(quoteOn("求购橙色武器", "u1002"));
    }

    @Test
    public void anEmptyOrTemporaryBidFormIsRefusedAndAQuotedBidIsLocked() throws Exception {
        Activity board = openBoard("player01", "pass123");
        addRole("wow", "一区", "艾露恩", "法师小明", "联盟");
        tap(board.findViewById(R.id.publish_bid));
        // Each tap checks one rule in order: an empty title, a price under 1, then a temporary
        // account. logIn switches to such an account while the form is still open.
        assertEquals("标题不能为空!", toastAfterTap(board, R.id.publish_bid_btn));
        type(board, R.id.bid_title, "求购稀有坐骑");
        assertEquals("悬赏价格不能为<1元", toastAfterTap(board, R.id.publish_bid_btn));
        logIn("玩家三", "abc");
        type(board, R.id.bid_price, "500");
        assertEquals("您当前账号为临时帐号，不能发布商品!", toastAfterTap(board, R.id.publish_bid_btn));
        // There are still three seeded bids, so none of the refused forms added one.
        assertEquals(3, server.state.getJSONArray("bids").length());

        // Back closes the form, and idling the main looper lets the list page return before the
        // row is tapped.
        board.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        tapRow(board, "求购副本代练", R.id.bid_item_container);
        // 求购副本代练 already has a quote, so its form is locked: the save and delete buttons and the
        // price field are disabled.
        assertFalse(page(board).findViewById(R.id.publish_bid_btn).isEnabled());
        assertFalse(page(board).findViewById(R.id.del_bid_btn).isEnabled());
        assertFalse(page(board).findViewById(R.id.bid_price).isEnabled());
    }
}
