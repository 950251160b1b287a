package com.telralor.game.ui.main.ModelMatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.telralor.game.AppTestBase;
import com.telralor.game.wow.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The model contest (造型大赛) from the home tab: its entries, likes and the entry form. */
public class ModelMatchJobsTest extends AppTestBase {

    /** Logs in and opens the home tab's contest, waiting for its entries. */
    private Activity openContest(String account, String password) {
        logIn(account, password);
        final Activity contest = openCategory(startToHome(), "造型大赛");
        await(new Condition() {
            public boolean holds() {
                return texts(contest).contains("侏儒术士");
            }
        });
        return contest;
    }

    private static String likes(Activity contest, String role) {
        return ((TextView) inRow(contest, role, R.id.like_number_tv)).getText().toString();
    }

    /** The entries that this user's likes in the stand-in are given to. */
    private String likedBy(String user) throws JSONException {
        JSONArray likes = server.state.getJSONArray("model_likes");
        StringBuilder liked = new StringBuilder();
        for (int i = 0; i < likes.length(); i++) {
            if (likes.getJSONObject(i).getString("user").equals(user)) {
                liked.append(likes.getJSONObject(i).getString("entry")).append(" ");
            }
        }
        return liked.toString().trim();
    }

    /** Waits for a toast (the earlier ones reset), which must be this one. */
    private static void awaitToast(final String text) {
        await(new Condition() {
            public boolean holds() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theEntriesAreShownAndLikedFromThePictureOrTheButton() throws Exception {
        Activity contest = openContest("player01", "pass123");
        assertEquals("赞(2)", likes(contest, "暗夜精灵"));
        assertEquals("赞(1)", likes(contest, "血精灵法师"));

        tapRow(contest, "血精灵法师", R.id.model_pic_view);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("红色主题", ((TextView) popup.findViewById(R.id.mm_explain)).getText().toString());
        ShadowToast.reset();
        popup.findViewById(R.id.mm_like_btn).performClick();
        awaitToast("赞成功！");
        assertEquals("赞(2)", likes(contest, "血精灵法师"));

        ShadowToast.reset();
        tapRow(contest, "牛头人德鲁伊", R.id.like_user_btn);
        awaitToast("赞成功！");
        assertEquals("赞(2)", likes(contest, "牛头人德鲁伊"));
        assertEquals("m4001 m4002 m4003", likedBy("u1001"));
    }
}
