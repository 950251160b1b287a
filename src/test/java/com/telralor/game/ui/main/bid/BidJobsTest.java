package com.telralor.game.ui.main.bid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.telralor.game.AppTestBase;
import com.telralor.game.ui.main.CategoryItemDetailActivity;
import com.telralor.game.wow.R;

import org.junit.Test;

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
        await(new Condition() {
            public boolean holds() {
                return texts(board).contains(expected);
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
}
