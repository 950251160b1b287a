package com.telralor.game.ui.faxian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.telralor.game.AppTestBase;
import com.telralor.game.ui.common.view.LoadingImageView;
import com.telralor.game.ui.component.pulltorefresh.PullToRefreshBase;
import com.telralor.game.ui.main.MainActivity;
import com.telralor.game.ui.product_discount.DiscountProductsFragment;
import com.telralor.game.ui.user.UserSignFgt;
import com.telralor.game.wow.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The discover tab's jobs: activities, the share feed, jokes, coupons and the lucky draw. */
public class DiscoverJobsTest extends AppTestBase {

    /** The home screen, logged in as player01 when account is given, with the discover tab open on a page. */
    private static MainActivity discoverTab(String account, String password, int page) {
        if (account != null) {
            logIn(account, password);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        awaitHome(main);
        main.findViewById(R.id.faxianPageTab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(page);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The list (a pull-to-refresh one's inner list) once it holds count rows, laid out to show them. */
    private static ListView awaitRows(final View page, final int id, final int count) {
        await(new Condition() {
            public boolean holds() {
                ListView list = list(page, id);
                return list.getAdapter() != null && list.getAdapter().getCount() >= count;
            }
        });
        ListView list = list(page, id);
        list.measure(0, 0);
        list.layout(0, 0, 480, 6000);
        return list;
    }

    private static ListView list(View page, int id) {
        View view = page.findViewById(id);
        return (ListView) (view instanceof PullToRefreshBase ? ((PullToRefreshBase) view).getRefreshableView() : view);
    }

    @Test
    public void theActivitiesListOpensCouponsLuckyDrawDiscountZonesAndSignIn() {
        MainActivity main = discoverTab("player01", "pass123", 0);
        ListView acts = awaitRows(main.findViewById(R.id.platform_act_container), R.id.item_lv, 5);
        assertEquals(5, acts.getAdapter().getCount());
        Class<?>[] opened = {CouponClaimFragment.class, LuckyDrawManageFrag.class, DiscountProductsFragment.class,
                DiscountProductsFragment.class, UserSignFgt.class};
        for (int i = 0; i < opened.length; i++) {
            acts.getChildAt(i).performClick();
            Activity screen = follow(main);
            assertTrue(opened[i].isInstance(shown(screen)));
            if (i == 2 || i == 3) {
                assertEquals(i - 1, screen.getIntent().getIntExtra(DiscountProductsFragment.DISCOUNT_TYPE_KEY, 0));
            }
        }
    }

    @Test
    public void theShareFeedShowsThePostsWithLikesCommentsAndPicturesInTheViewer() {
        MainActivity main = discoverTab(null, null, 1);
        ListView feed = awaitRows(main.findViewById(R.id.share_happy_ll).getRootView(), R.id.joke_item_pull_list, 2);
        View post = feed.getChildAt(0);
        List<String> shown = texts(post);
        assertTrue(shown.contains("今晚团本开荒，三张截图留念"));
        assertTrue(shown.contains("jinpai"));
        assertTrue(shown.contains("xiaoming 觉得很赞"));
        assertTrue(shown.contains("xiaoming: 厉害！"));
        assertTrue(texts(feed.getChildAt(1)).contains("第一次在平台买金币，秒到账"));

        post.findViewById(R.id.view_1).findViewById(R.id.pic_view).performClick();
        View viewer = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(texts(viewer).contains("2/3"));
        ViewPager pictures = (ViewPager) ((ViewGroup) ((ViewGroup) viewer.findViewById(android.R.id.content))
                .getChildAt(0)).getChildAt(0);
        assertEquals(3, pictures.getAdapter().getCount());
    }

    /** The list's row at position, laid out anew after its adapter changed. */
    private static View row(ListView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(0, 0);
        list.layout(0, 0, 480, 6000);
        return list.getChildAt(position);
    }

    private JSONArray replies(int post) throws JSONException {
        return server.state.getJSONArray("share_posts").getJSONObject(post).getJSONArray("replies");
    }

    @Test
    public void aLoggedInUserLikesAndCommentsOnAPostButAnEmptyCommentIsRefused() throws JSONException {
        MainActivity main = discoverTab("player01", "pass123", 1);
        final ListView feed = awaitRows(main.findViewById(R.id.share_happy_ll).getRootView(), R.id.joke_item_pull_list, 2);

        row(feed, 1).findViewById(R.id.like_iv).performClick();
        await(new Condition() {
            public boolean holds() {
                return texts(row(feed, 1)).contains("xiaoming 觉得很赞");
            }
        });
        View post = row(feed, 1);
        ((EditText) post.findViewById(R.id.discuss_Et)).setText("好评");
        post.findViewById(R.id.send_discuss_btn).performClick();
        await(new Condition() {
            public boolean holds() {
                return texts(row(feed, 1)).contains("xiaoming: 好评");
            }
        });
        assertEquals(2, replies(1).length());
        assertEquals("好评", replies(1).getJSONObject(1).getString("reply_content"));

        row(feed, 1).findViewById(R.id.send_discuss_btn).performClick();
        assertEquals("没写任何内容！", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, replies(1).length());
    }
}
