/*
 * Tests the discover tab's flows under Robolectric against the test server's state: the activities
 * list, the share feed with likes, comments and pictures, jokes, coupons and the lucky draw.
 * discover opens the main screen, logging in first when an account is given, and switches to a tab
 * page; the helpers wait for list rows, pick picture files on the publish screen and find the joke
 * page. Each test checks both the screens and the changes in server.state or server.users, and the
 * last block checks the limits: one like, one coupon claim, no spin without a chance, and nine
 * pictures a post.
 */
package com.telralor.game.ui.faxian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.telralor.game.AppTestBase;
import com.telralor.game.CommonFragmentActivity;
import com.telralor.game.ui.common.view.LoadingImageView;
import com.telralor.game.ui.component.pulltorefresh.PullToRefreshBase;
import com.telralor.game.ui.login.LoginActivity;
import com.telralor.game.ui.main.MainActivity;
import com.telralor.game.ui.main.snapshot.PictureSelectFragment;
import com.telralor.game.ui.product_discount.DiscountProductsFragment;
import com.telralor.game.ui.user.MyDiscountCardsViewPageFgt;
import com.telralor.game.ui.user.MyPrizesView;
import com.telralor.game.ui.user.PersonalHeadSetFgt;
import com.telralor.game.ui.user.UserSignFgt;
import com.telralor.game.wow.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

/** The discover tab's jobs: activities, the share feed, jokes, coupons and the lucky draw. */
public class DiscoverJobsTest extends AppTestBase {

    /** The home screen, logged in as player01 when account is given, with the discover tab open on a page. */
    private static MainActivity discoverTab(String account, String password, int page) {
        return discover(account, password, page).get();
    }

    /**
     * Returns the controller so a test can pause, stop, restart and resume the main screen around
     * the screens it opens.
     */
    private static ActivityController<MainActivity> discover(String account, String password, int page) {
        if (account != null) {
            logIn(account, password);
        }
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        awaitHome(main.get());
        tap(main.get().findViewById(R.id.faxianPageTab));
        // Page 0 holds the activities list, page 1 the share feed and page 2 the jokes.
        tapTab(main.get().findViewById(R.id.pager), page);
        return main;
    }

    /** On the publish screen, taps the add-picture slot and picks count picture files that the test made. */
    private static void pickPictures(Activity publish, int slot, int count) throws IOException {
        // Taps the picture view of the given slot, which on an empty slot opens the picture
        // picker.
        tap(page(publish).findViewById(PICTURE_SLOTS[slot]).findViewById(R.id.pic_view));
        Intent picker = shadowOf(publish).getNextStartedActivity();
        assertEquals(PictureSelectFragment.class.getName(), picker.getStringExtra(CommonFragmentActivity.EXTRA_FRAGMENT));
        // The picker is asked for the slots still free: slot 0 allows 9, slot 7 allows 2.
        assertEquals(9 - slot, picker.getIntExtra(PictureSelectFragment.EXTRA_LIMIT, 0));
        StringBuilder paths = new StringBuilder();
        for (int i = 0; i < count; i++) {
            File file = File.createTempFile("share", ".png");
            // Each file gets different content, so no two picked pictures are the same.
            Files.write(file.toPath(), ("picture " + i).getBytes("UTF-8"));
            // Paths are joined with ";", e.g. two files give "pathA;pathB", the form the picker
            // returns.
            paths.append(i == 0 ? "" : ";").append(file.getPath());
        }
        shadowOf(publish).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(PictureSelectFragment.EXTRA_RESULT, paths.toString()));
        // Runs the queued main-thread work so the result is handled before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static final int[] PICTURE_SLOTS = {R.id.view_0, R.id.view_1, R.id.view_2, R.id.view_3, R.id.view_4,
            R.id.view_5, R.id.view_6, R.id.view_7, R.id.view_8};

    /** The list (a pull-to-refresh one's inner list) once it holds count rows, laid out to show them. */
    private static ListView awaitRows(final View page, final int id, final int count) {
        await(new Condition() {
            public boolean holds() {
                ListView list = list(page, id);
                // At least count rows, since the list may hold more than the test needs.
                return list.getAdapter() != null && list.getAdapter().getCount() >= count;
            }
        });
        return list(page, id);
    }

    private static ListView list(View page, int id) {
        View view = page.findViewById(id);
        // A pull-to-refresh view wraps the list, so its inner list is returned; any other view is
        // taken as the list itself.
        return (ListView) (view instanceof PullToRefreshBase ? ((PullToRefreshBase) view).getRefreshableView() : view);
    }

    @Test
    public void theActivitiesListOpensCouponsLuckyDrawDiscountZonesAndSignIn() {
        MainActivity main = discoverTab("player01", "pass123", 0);
        ListView acts = awaitRows(main.findViewById(R.id.platform_act_container), R.id.item_lv, 5);
        assertEquals(5, acts.getAdapter().getCount());
        // Waits until the first row's image is no longer the placeholder, i.e. its own picture has
        // loaded.
        await(() -> shadowOf(((ImageView) row(acts, 0).findViewById(R.id.item_image)).getDrawable())
                .getCreatedFromResId() != R.drawable.placeholder_image); // its own picture, loaded
        // The five rows in order: coupons, the lucky draw, two discount zones and sign-in.
        Class<?>[] opened = {CouponClaimFragment.class, LuckyDrawManageFrag.class, DiscountProductsFragment.class,
                DiscountProductsFragment.class, UserSignFgt.class};
        for (int i = 0; i < opened.length; i++) {
            tap(row(acts, i));
            Activity screen = follow(main);
            assertTrue(opened[i].isInstance(shown(screen)));
            if (i == 2 || i == 3) {
                // The discount zones pass their type as the row index minus one: row 2 gives 1,
                // row 3 gives 2.
                assertEquals(i - 1, screen.getIntent().getIntExtra(DiscountProductsFragment.DISCOUNT_TYPE_KEY, 0));
            }
        }
    }

    @Test
    public void theShareFeedShowsThePostsWithLikesCommentsAndPicturesInTheViewer() {
        MainActivity main = discoverTab(null, null, 1);
        // The list is searched from the root view because the share entry and the feed list are
        // found in the same page tree.
        ListView feed = awaitRows(main.findViewById(R.id.share_happy_ll).getRootView(), R.id.joke_item_pull_list, 2);
        View post = row(feed, 0);
        List<String> shown = texts(post);
        assertTrue(shown.contains("今晚团本开荒，三张截图留念"));
        assertTrue(shown.contains("jinpai"));
        assertTrue(shown.contains("xiaoming 觉得很赞"));
        assertTrue(shown.contains("xiaoming: 厉害！"));
        assertTrue(texts(row(feed, 1)).contains("第一次在平台买金币，秒到账"));
        // Waits for the second picture to load before tapping it.
        await(() -> ((ImageView) post.findViewById(R.id.view_1).findViewById(R.id.pic_view)).getDrawable() != null);

        tap(post.findViewById(R.id.view_1).findViewById(R.id.pic_view));
        View viewer = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The tap was on the second of three pictures, so the viewer opens at "2/3".
        assertTrue(texts(viewer).contains("2/3"));
        // The content's first child is the dialog's FrameLayout and its first child the ViewPager,
        // as showImages lays them out.
        ViewPager pictures = (ViewPager) ((ViewGroup) ((ViewGroup) viewer.findViewById(android.R.id.content))
                .getChildAt(0)).getChildAt(0);
        assertEquals(3, pictures.getAdapter().getCount());

        LoadingImageView picture = (LoadingImageView) post.findViewById(R.id.view_1).findViewById(R.id.pic_view);
        // An empty uri cancels any pending load and clears the old picture.
        picture.loadImage("", true); // as a recycled row of a post without pictures
        assertNull(picture.getDrawable());
    }

    private JSONArray replies(int post) throws JSONException {
        // Likes and comments are both stored as replies of a post in the server state.
        return server.state.getJSONArray("share_posts").getJSONObject(post).getJSONArray("replies");
    }

    @Test
    public void aLoggedInUserLikesAndCommentsOnAPostButAnEmptyCommentIsRefused() throws JSONException {
        MainActivity main = discoverTab("player01", "pass123", 1);
        final ListView feed = awaitRows(main.findViewById(R.id.share_happy_ll).getRootView(), R.id.joke_item_pull_list, 2);

        // Liking adds the user's name to the post's like line once the reply arrives.
        tap(row(feed, 1).findViewById(R.id.like_iv));
        await(new Condition() {
            public boolean holds() {
                return texts(row(feed, 1)).contains("xiaoming 觉得很赞");
            }
        });
        View post = row(feed, 1);
        ((EditText) post.findViewById(R.id.discuss_Et)).setText("好评");
        tap(post.findViewById(R.id.send_discuss_btn));
        await(new Condition() {
            public boolean holds() {
                return texts(row(feed, 1)).contains("xiaoming: 好评");
            }
        });
        // The like is reply 0 and the comment reply 1, so the post now has two.
        assertEquals(2, replies(1).length());
        assertEquals("好评", replies(1).getJSONObject(1).getString("reply_content"));

        // With the field empty the comment is refused on the spot with a toast.
        tap(row(feed, 1).findViewById(R.id.send_discuss_btn));
        assertEquals("没写任何内容！", ShadowToast.getTextOfLatestToast());
        // Idling the main thread gives any request a chance to run; the reply count staying at 2
        // shows none was sent.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, replies(1).length());
    }

    @Test
    public void aPostWithTwoPicturesIsPublishedAndShowsFirstInTheFeed() throws Exception {
        ActivityController<MainActivity> main = discover("player01", "pass123", 1);
        tap(main.get().findViewById(R.id.share_happy_ll));
        final Activity publish = follow(main.get());
        // The main screen goes to the background as a real start of the publish screen would make
        // it.
        main.pause().stop();
        assertTrue(shown(publish) instanceof PublishHappyFgt);
        type(publish, R.id.share_content_et, "新手村合影两张");
        pickPictures(publish, 0, 2);

        tap(page(publish).findViewById(R.id.publish_btn));
        await(new Condition() {
            public boolean holds() {
                return publish.isFinishing();
            }
        });
        assertEquals("恭喜分享成功", ShadowToast.getTextOfLatestToast());
        assertEquals("新手村合影两张", server.state.getJSONArray("share_posts").getJSONObject(0).getString("content"));

        // Coming back to the front reloads the feed, which now holds three posts with the new one
        // first.
        main.restart().resume();
        final ListView feed = list(main.get().findViewById(R.id.share_happy_ll).getRootView(), R.id.joke_item_pull_list);
        await(new Condition() {
            public boolean holds() {
                return feed.getAdapter().getCount() == 3 && texts(row(feed, 0)).contains("新手村合影两张");
            }
        });
        View pictures = row(feed, 0).findViewById(R.id.multi_pic_ll);
        assertEquals(View.VISIBLE, pictures.getVisibility());
        assertEquals(View.VISIBLE, pictures.findViewById(R.id.view_1).getVisibility());
        // Two pictures: the second slot is visible, the third invisible so the row keeps its
        // space, and the fourth gone.
        assertEquals(View.INVISIBLE, pictures.findViewById(R.id.view_2).getVisibility());
        assertEquals(View.GONE, pictures.findViewById(R.id.view_3).getVisibility());
    }

    @Test
    public void theFeedsHeaderChangesMyAvatar() {
        ActivityController<MainActivity> main = discover("player01", "pass123", 1);
        tap(main.get().findViewById(R.id.personal_head_iv));
        final Activity heads = follow(main.get());
        main.pause().stop();
        assertTrue(shown(heads) instanceof PersonalHeadSetFgt);
        GridView grid = (GridView) heads.findViewById(R.id.head_gridview);
        // Grid position 7 is the avatar saved as "head_7".
        tap(row(grid, 7));
        tap(heads.findViewById(R.id.select_head_ok_btn));
        await(new Condition() {
            public boolean holds() {
                return heads.isFinishing();
            }
        });
        assertEquals("head_7", server.users.get("player01").optString("headname"));

        returnTo(main, heads);
        ImageView avatar = (ImageView) main.get().findViewById(R.id.personal_head_iv);
        // Back on the feed, the avatar is drawn from the matching drawable.
        assertEquals(R.drawable.head_7, shadowOf(avatar.getDrawable()).getCreatedFromResId());
    }

    private static View jokePage(MainActivity main) {
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        View jokePage = null;
        // The joke page is the pager page that holds neither the share entry nor the activities
        // list; if several match, the last one is kept.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.findViewById(R.id.share_happy_ll) == null && page.findViewById(R.id.platform_act_container) == null) {
                jokePage = page;
            }
        }
        return jokePage;
    }

    @Test
    public void theThirdTabListsTheJokes() {
        MainActivity main = discoverTab(null, null, 2);
        assertTrue(texts(main).contains("资讯"));
        ListView jokes = awaitRows(jokePage(main), R.id.joke_item_pull_list, 2);
        assertTrue(texts(row(jokes, 0)).containsAll(Arrays.asList("排队", "副本排了一小时，进去发现自己是坦克。")));
        assertTrue(texts(row(jokes, 1)).contains("公会里最勤快的人，是每天准时上线签到的那位。"));
    }

    @Test
    public void aFailedJokeLoadShowsTheErrorPanel() throws JSONException {
        // An empty string in place of the joke list makes the call fail.
        server.state.put("jokes", ""); // the stand-in fails the call
        MainActivity main = discoverTab(null, null, 2);
        final View panel = jokePage(main).findViewById(R.id.error_info_ll);
        await(() -> panel.getVisibility() == View.VISIBLE);
    }

    /** Taps the activity row of the discover tab's first page and opens the screen it starts. */
    private static Activity openActivity(int row) {
        MainActivity main = discoverTab("player01", "pass123", 0);
        // Logs in as player01 and waits for the five activity rows before tapping one.
        tap(row(awaitRows(main.findViewById(R.id.platform_act_container), R.id.item_lv, 5), row));
        return follow(main);
    }

    private boolean holdsCoupon(String account, String activity) throws JSONException {
        // True when any coupon in the server state belongs to the account for that activity.
        JSONArray coupons = server.state.getJSONArray("coupons");
        for (int i = 0; i < coupons.length(); i++) {
            JSONObject c = coupons.getJSONObject(i);
            if (c.getString("owner").equals(account) && c.getString("activity").equals(activity)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aCouponOnOfferIsClaimedAndShowsInMyCoupons() throws JSONException {
        MainActivity main = discoverTab("seller01", "sell456", 0);
        tap(row(awaitRows(main.findViewById(R.id.platform_act_container), R.id.item_lv, 5), 0));
        final Activity claim = follow(main);
        final ListView offers = awaitRows(page(claim), R.id.discount_card_lv, 4);
        // The claimed mark is hidden before the claim.
        assertEquals(View.INVISIBLE, row(offers, 0).findViewById(R.id.discount_card_mark_ll).getVisibility());
        tap(row(offers, 0));
        // The claim dialog shows the coupon's title and its terms before confirmation.
        assertTrue(texts(popup().getContentView()).contains("魔兽世界新人券\n满100减10"));
        confirmDialog();
        await(new Condition() {
            public boolean holds() {
                return row(offers, 0).findViewById(R.id.discount_card_mark_ll).getVisibility() == View.VISIBLE;
            }
        });
        // The newest coupon in the state is the one just claimed, with the offer's game, minimum
        // and amount.
        JSONObject claimed = newest("coupons");
        assertEquals("seller01 a1 wow 100 10", claimed.getString("owner") + " " + claimed.getString("activity") + " "
                + claimed.getString("game") + " " + claimed.getInt("min_amount") + " " + claimed.getInt("amount"));

        tap(page(claim).findViewById(R.id.coupon_instruction));
        Intent rules = shadowOf(claim).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rules.getAction());
        // The rules open in a browser at the server's coupon page.
        assertEquals(server.baseUrl() + "/app_html/coupon.html", rules.getDataString());

        tap(page(claim).findViewById(R.id.view_my_coupon));
        final Activity mine = follow(claim);
        assertTrue(shown(mine) instanceof MyDiscountCardsViewPageFgt);
        await(() -> texts(page(mine)).containsAll(Arrays.asList("满100减10", "魔兽世界可用"))); // its amount and game
    }

    @Test
    public void theLuckyDrawChecksTheChanceSpinsShowsThePrizeAndOpensMyPrizes() throws JSONException {
        // Row 1 of the activities list is the lucky draw.
        final Activity draw = openActivity(1);
        assertTrue(shown(draw) instanceof LuckyDrawManageFrag);
        await(new Condition() {
            public boolean holds() {
                return texts(draw).contains("魔兽世界");
            }
        });
        tap(page(draw).findViewById(R.id.luck_draw_instruction));
        assertEquals(server.baseUrl() + "/app_html/prize.html", shadowOf(draw).getNextStartedActivity().getDataString());

        tap(page(draw).findViewById(R.id.btn_ok));
        await(new Condition() {
            public boolean holds() {
                // The spin screen counts as open only once its info line is shown.
                return shown(draw) instanceof LuckyDrawFragment && page(draw).findViewById(R.id.luck_draw_info).isShown();
            }
        });
        tap(page(draw).findViewById(R.id.luck_draw_btn));
        await(new Condition() {
            public boolean holds() {
                return popup() != null && popup().isShowing() && texts(popup().getContentView()).contains("金币 10万");
            }
        });
        // One chance is left after the spin, and the server holds the same count for player01.
        assertTrue(texts(draw).contains("您还可以抽奖1次"));
        assertEquals(1, server.state.getJSONObject("lucky_draw").getJSONObject("draws").getInt("player01"));
        tap(popup().getContentView().findViewById(R.id.confirm_ok));
        assertFalse(popup().isShowing());

        tap(draw.findViewById(R.id.titlebar_right));
        final Activity prizes = follow(draw);
        assertTrue(shown(prizes) instanceof MyPrizesView);
        ListView won = awaitRows(page(prizes), R.id.prize_lv, 3);
        // The third prize row is the new one, dated today and still to be collected.
        assertTrue(texts(row(won, 2)).containsAll(Arrays.asList("金币 10万 ×1", LocalDate.now().toString(), "去领取")));
    }

    @Test
    public void theHomeTabsCouponAndLuckyDrawEntriesOpenTheSameScreens() {
        logIn("player01", "pass123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        awaitHome(main);
        tap(main.findViewById(R.id.coupon));
        assertTrue(shown(follow(main)) instanceof CouponClaimFragment);
        tap(main.findViewById(R.id.lucky_draw));
        assertTrue(shown(follow(main)) instanceof LuckyDrawManageFrag);
    }

    @Test
    public void aLoggedOutUserLogsInFirstAndThenTheCouponsOpen() {
        MainActivity main = discoverTab(null, null, 0);
        tap(row(awaitRows(main.findViewById(R.id.platform_act_container), R.id.item_lv, 5), 0));
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Logging in stands for the log-in screen's work; its result code 1 lets the coupon screen
        // open.
        logIn("player01", "pass123"); // on the log-in screen, which answers 1
        shadowOf(main).receiveResult(login, 1, null);
        assertTrue(shown(follow(main)) instanceof CouponClaimFragment);
    }

    // ---- the rules: a like counts once, a coupon is claimed once, no chance no spin, nine pictures ----

    @Test
    public void aLikeCountsOnce() throws JSONException {
        MainActivity main = discoverTab("player01", "pass123", 1);
        final ListView feed = awaitRows(main.findViewById(R.id.share_happy_ll).getRootView(), R.id.joke_item_pull_list, 2);
        // No click listener on the first post's like button means player01 liked it before.
        assertFalse(row(feed, 0).findViewById(R.id.like_iv).hasOnClickListeners()); // liked before
        tap(row(feed, 1).findViewById(R.id.like_iv));
        await(new Condition() {
            public boolean holds() {
                return !row(feed, 1).findViewById(R.id.like_iv).hasOnClickListeners();
            }
        });
        // The single like is the post's only reply.
        assertEquals(1, replies(1).length());
    }

    @Test
    public void aLoggedOutUsersLikeAsksForTheLogIn() throws JSONException {
        MainActivity anonymous = discoverTab(null, null, 1);
        ListView strangers = awaitRows(anonymous.findViewById(R.id.share_happy_ll).getRootView(), R.id.joke_item_pull_list, 2);
        tap(row(strangers, 0).findViewById(R.id.like_iv));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(anonymous).getNextStartedActivity().getComponent().getClassName());
        // The like was refused, so the first post still has its two replies.
        assertEquals(2, replies(0).length());
    }

    @Test
    public void aCouponIsClaimedOnce() throws JSONException {
        Activity claim = openActivity(0);
        ListView offers = awaitRows(page(claim), R.id.discount_card_lv, 4);
        PopupWindow before = popup();
        tap(row(offers, 0)); // claimed earlier: no claim dialog
        // The same popup object means no claim dialog was opened for a claimed coupon.
        assertEquals(before, popup());

        tap(row(offers, 3));
        // The coupon is added after the dialog opened and before it is confirmed, so the server
        // sees a second claim.
        server.state.getJSONArray("coupons").put(new JSONObject().put("id", "c9").put("owner", "player01")
                .put("activity", "a4").put("title", "满50减8").put("used", 0)); // claimed meanwhile on another phone
        confirmDialog();
        awaitToast("您已领取过该卡券");
        int mine = 0;
        JSONArray coupons = server.state.getJSONArray("coupons");
        for (int i = 0; i < coupons.length(); i++) {
            // Counts every coupon of activity a4; exactly one shows the second claim was refused.
            mine += coupons.getJSONObject(i).getString("activity").equals("a4") ? 1 : 0;
        }
        assertEquals(1, mine);
    }

    @Test
    public void noChanceLeftMeansNoSpin() {
        // seller01 has no draws left, so the draw screen refuses the spin and stays put.
        MainActivity main = discoverTab("seller01", "sell456", 0);
        tap(row(awaitRows(main.findViewById(R.id.platform_act_container), R.id.item_lv, 5), 1));
        final Activity draw = follow(main);
        await(new Condition() {
            public boolean holds() {
                return texts(draw).contains("魔兽世界");
            }
        });
        tap(page(draw).findViewById(R.id.btn_ok));
        awaitToast("您的抽奖次数已用完");
        assertTrue(shown(draw) instanceof LuckyDrawManageFrag);
    }

    @Test
    public void aPostTakesAtMostNinePicturesAndTwoCharacters() throws Exception {
        MainActivity main = discoverTab("player01", "pass123", 1);
        tap(main.findViewById(R.id.share_happy_ll));
        final Activity publish = follow(main);
        pickPictures(publish, 0, 7);
        assertEquals(View.VISIBLE, page(publish).findViewById(R.id.view_7).getVisibility());
        // Three files for the two free slots: only slot 8 is filled, making nine pictures in all.
        pickPictures(publish, 7, 3); // one more than the picker was asked for
        View last = page(publish).findViewById(R.id.view_8);
        assertEquals(View.VISIBLE, last.findViewById(R.id.pic_del).getVisibility());
        // A filled slot opens its preview instead of the picker, so no activity starts.
        tap(last.findViewById(R.id.pic_view)); // a picture now: its preview, no picker
        assertEquals(null, shadowOf(publish).getNextStartedActivity());

        // One character is refused as too short; the three-character text below is accepted.
        type(publish, R.id.share_content_et, "好");
        tap(page(publish).findViewById(R.id.publish_btn));
        assertEquals("亲，分享内容太短了点吧！！", ShadowToast.getTextOfLatestToast());
        type(publish, R.id.share_content_et, "九宫格");
        tap(page(publish).findViewById(R.id.publish_btn));
        await(new Condition() {
            public boolean holds() {
                return publish.isFinishing();
            }
        });
        String shno = server.state.getJSONArray("share_posts").getJSONObject(0).getString("shno"); // newest first
        // The post keeps all nine pictures.
        assertEquals(9, picturesOf(shno).size());
    }

    @Test
    public void afterTheLastChanceASpinGivesNoPrize() throws JSONException {
        int prizes = server.state.getJSONArray("my_prizes").length();
        final Activity draw = openActivity(1);
        await(new Condition() {
            public boolean holds() {
                return texts(draw).contains("魔兽世界");
            }
        });
        tap(page(draw).findViewById(R.id.btn_ok));
        await(new Condition() {
            public boolean holds() {
                return shown(draw) instanceof LuckyDrawFragment && page(draw).findViewById(R.id.luck_draw_info).isShown();
            }
        });
        PopupWindow result = null;
        // Three spins: the first two give prizes and their popups are closed, the third result is
        // kept for the checks below.
        for (int spin = 0; spin < 3; spin++) {
            // The popup from before the spin, so the wait below ends on a new one.
            final PopupWindow before = popup();
            tap(page(draw).findViewById(R.id.luck_draw_btn));
            await(new Condition() { // the spin's result, not the home's notice that may come meanwhile
                public boolean holds() {
                    return popup() != before && popup().isShowing() && !texts(popup().getContentView()).contains("平台公告");
                }
            });
            result = popup();
            if (spin < 2) {
                tap(result.getContentView().findViewById(R.id.confirm_ok));
            }
        }
        View noPrize = result.getContentView().findViewById(R.id.error_info);
        assertTrue(noPrize != null && noPrize.isShown());
        assertTrue(texts(draw).contains("您还可以抽奖0次"));
        assertEquals(0, server.state.getJSONObject("lucky_draw").getJSONObject("draws").getInt("player01"));
        // Only the two spins that had chances added prizes.
        assertEquals(prizes + 2, server.state.getJSONArray("my_prizes").length());
    }
}
