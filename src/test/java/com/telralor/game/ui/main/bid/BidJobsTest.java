package com.telralor.game.ui.main.bid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telralor.game.AppTestBase;
import com.telralor.game.CommonFragmentActivity;
import com.telralor.game.chongnengbase.ui.EditDelCtrl;
import com.telralor.game.ui.main.snapshot.PictureSelectFragment;
import com.telralor.game.ui.main.CategoryItemDetailActivity;
import com.telralor.game.wow.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Base64;

/** The bid board (悬赏求购) from the home tab: the three lists, bids, quotes and picking a quote. */
public class BidJobsTest extends AppTestBase {

    /** Logs in, opens the home tab's bid board and waits for its first list. */
    private Activity openBoard(String account, String password) {
        logIn(account, password);
        final Activity board = openCategory(startToHome(), "悬赏求购");
        assertTrue(board instanceof CategoryItemDetailActivity);
        await(new Condition() {
            public boolean holds() {
                return board.findViewById(R.id.mybids_lv) != null && (texts(board).contains("悬赏价: 200")
                        || board.findViewById(R.id.goods_error_info_ll).getVisibility() == View.VISIBLE);
            }
        });
        return board;
    }

    private static void showTab(final Activity board, int tab, final String expected) {
        board.findViewById(tab).performClick();
        awaitBoard(board, expected);
    }

    /** Waits until the board is back on top and shows the text. */
    static void awaitBoard(final Activity board, final String expected) {
        await(new Condition() {
            public boolean holds() {
                return page(board).findViewById(R.id.mybids_lv) != null && texts(board).contains(expected);
            }
        });
    }

    @Test
    public void theBoardListsMyBidsMyQuotesAndOthersBids() {
        Activity board = openBoard("player01", "pass123");
        assertTrue(texts(board).containsAll(java.util.Arrays.asList("求购橙色武器", "求购副本代练", "1个报价", "暂无报价")));
        assertFalse(texts(board).contains("求购坐骑代练"));

        showTab(board, R.id.tab_2, "求购坐骑代练");
        assertFalse(texts(board).contains("求购橙色武器"));

        board.findViewById(R.id.tab_1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        await(new Condition() {
            public boolean holds() {
                return board.findViewById(R.id.goods_error_info_ll).getVisibility() == View.VISIBLE;
            }
        });
        assertFalse(texts(board).contains("求购坐骑代练"));
    }

    /** The screen on top of the board's content. */
    static View page(Activity board) {
        return ((FragmentActivity) board).getSupportFragmentManager().findFragmentById(R.id.content).getView();
    }

    static void type(Activity board, int id, String text) {
        View field = page(board).findViewById(id);
        if (field instanceof EditDelCtrl) {
            ((EditDelCtrl) field).setText(text);
        } else {
            ((TextView) field).setText(text);
        }
    }

    /** Taps the row of the list that shows this title. */
    static void tapRow(Activity board, String title, int id) {
        TextView caption = find(page(board), title);
        View row = caption;
        while (row.findViewById(id) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TextView find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text) && view.isShown()) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the picture button and picks a picture file that the test made, as the picker answers. */
    static byte[] pickPicture(Activity board) throws IOException {
        page(board).findViewById(R.id.pic_add).performClick();
        Intent picker = shadowOf(board).getNextStartedActivity();
        assertEquals(PictureSelectFragment.class.getName(), picker.getStringExtra(CommonFragmentActivity.EXTRA_FRAGMENT));
        File file = File.createTempFile("role", ".png");
        byte[] bytes = "a picture of my role".getBytes("UTF-8");
        Files.write(file.toPath(), bytes);
        shadowOf(board).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(PictureSelectFragment.EXTRA_RESULT, file.getPath()));
        shadowOf(Looper.getMainLooper()).idle();
        return bytes;
    }

    private JSONObject bid(String title) throws JSONException {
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
        addRole("wow", "一区", "艾露恩", "法师小明", "联盟");

        board.findViewById(R.id.publish_bid).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        type(board, R.id.bid_title, "求购稀有坐骑");
        type(board, R.id.bid_price, "500");
        type(board, R.id.bid_content, "要会飞的");
        byte[] picture = pickPicture(board);
        page(board).findViewById(R.id.publish_bid_btn).performClick();
        awaitBoard(board, "求购稀有坐骑");
        assertEquals("悬赏发布成功!", ShadowToast.getTextOfLatestToast());
        final JSONObject placed = bid("求购稀有坐骑");
        assertEquals("500", placed.getString("unit_price"));
        assertEquals("艾露恩", placed.getString("buyer_server"));
        JSONObject stored = server.state.getJSONArray("attachments").getJSONObject(0);
        assertEquals(placed.getString("bbno"), stored.getString("dbno"));
        assertArrayEquals(picture, Base64.getDecoder().decode(stored.getString("data")));

        tapRow(board, "求购稀有坐骑", R.id.bid_item_container);
        await(new Condition() {
            public boolean holds() {
                return page(board).findViewById(R.id.pic_view).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("修改", ((TextView) page(board).findViewById(R.id.publish_bid_btn)).getText().toString());
        type(board, R.id.bid_price, "450");
        page(board).findViewById(R.id.publish_bid_btn).performClick();
        awaitBoard(board, "悬赏价: 450");
        assertEquals("悬赏修改成功!", ShadowToast.getTextOfLatestToast());

        tapRow(board, "求购稀有坐骑", R.id.bid_item_container);
        page(board).findViewById(R.id.del_bid_btn).performClick();
        PopupWindow confirm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        confirm.getContentView().findViewById(R.id.confirm_ok).performClick();
        awaitBoard(board, "求购橙色武器");
        assertFalse(texts(board).contains("求购稀有坐骑"));
        assertEquals("删除成功!", ShadowToast.getTextOfLatestToast());
        assertNull(bid("求购稀有坐骑"));
    }
}
