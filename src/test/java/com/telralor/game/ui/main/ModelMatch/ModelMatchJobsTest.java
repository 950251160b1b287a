/*
 * Drives the model contest screens through the shared test helpers and checks each action against
 * both the screen and the JSON kept in server.state. Each test logs in, opens the contest from the
 * home tab and waits for a known entry before touching any row, because the list loads
 * asynchronously. A like is checked three ways: the row's counter, the toast, and the model_likes
 * records that likedBy reads back. An entry is checked by filling the form and picking a picture,
 * then matching the new model_match record to the newest attachment through its uuid.
 */
package com.telralor.game.ui.main.ModelMatch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.telralor.game.AppTestBase;
import com.telralor.game.ui.main.MainActivity;
import com.telralor.game.wow.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Base64;

/** The model contest (造型大赛) from the home tab: its entries, likes and the entry form. */
public class ModelMatchJobsTest extends AppTestBase {

    /** Logs in and opens the home tab's contest, waiting for its entries. */
    private Activity openContest(String account, String password) {
        // logIn runs before the contest is opened, so the entries and like state that load belong
        // to this account.
        logIn(account, password);
        return openContest(startToHome(), "侏儒术士");
    }

    /**
     * The caller passes a MainActivity it already holds, so a test can finish the contest and
     * reopen it from the same main screen. It returns only once the entry text is shown, so rows
     * can be tapped at once.
     */
    private static Activity openContest(MainActivity main, final String entry) {
        final Activity contest = openCategory(main, "造型大赛");
        await(new Condition() {
            public boolean holds() {
                return texts(contest).contains(entry);
            }
        });
        return contest;
    }

    private static String likes(Activity contest, String role) {
        // Reads the counter in the row that shows role. Its text has the form 赞(n), so one
        // successful like turns 赞(1) into 赞(2).
        return ((TextView) inRow(contest, role, R.id.like_number_tv)).getText().toString();
    }

    /** The entries that this user's likes in the stand-in are given to. */
    private String likedBy(String user) throws JSONException {
        JSONArray likes = server.state.getJSONArray("model_likes");
        // Appends every like record of the user in record order, each followed by a space. trim
        // drops the last space, so two likes give "m4001 m4002" and no likes give an empty string.
        StringBuilder liked = new StringBuilder();
        for (int i = 0; i < likes.length(); i++) {
            if (likes.getJSONObject(i).getString("user").equals(user)) {
                liked.append(likes.getJSONObject(i).getString("entry")).append(" ");
            }
        }
        return liked.toString().trim();
    }

    /** Waits for a toast (the earlier ones reset), which must be this one. */
    private static void firstToastIs(final String text) {
        // Callers reset ShadowToast just before the action, so the first non-null latest toast is
        // the one that action raised.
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
        // These are the seeded counts, read before this account likes anything.
        assertEquals("赞(2)", likes(contest, "暗夜精灵"));
        assertEquals("赞(1)", likes(contest, "血精灵法师"));

        // The picture opens a popup with the entry's explanation and its own like button. This is
        // a second path to the same like as the row button.
        tapRow(contest, "血精灵法师", R.id.model_pic_view);
        View popup = popup().getContentView();
        assertEquals("红色主题", ((TextView) popup.findViewById(R.id.mm_explain)).getText().toString());
        ShadowToast.reset();
        tap(popup.findViewById(R.id.mm_like_btn));
        firstToastIs("赞成功！");
        assertEquals("赞(2)", likes(contest, "血精灵法师"));

        ShadowToast.reset();
        tapRow(contest, "牛头人德鲁伊", R.id.like_user_btn);
        firstToastIs("赞成功！");
        assertEquals("赞(2)", likes(contest, "牛头人德鲁伊"));
        // The account's one seeded like (m4001, as the third test shows) grows to three, one for
        // each path. Three is also the limit that the third test checks.
        assertEquals("m4001 m4002 m4003", likedBy("u1001"));
    }

    @Test
    public void aPlayerEntersTheContestWithAFormAndAPicture() throws Exception {
        logIn("player01", "pass123");
        MainActivity main = startToHome();
        final Activity contest = openContest(main, "侏儒术士");
        tap(contest.findViewById(R.id.join_image));
        type(contest, R.id.role_name, "人类圣骑士");
        type(contest, R.id.user_phone, "13900000001");
        type(contest, R.id.user_qq, "10001");
        type(contest, R.id.join_match_explain, "金色板甲");
        byte[] picture = pickPicture(contest);
        ShadowToast.reset();
        tap(page(contest).findViewById(R.id.join_model_btn));
        firstToastIs("您已成功报名，快叫小伙们来点赞!");
        await(new Condition() {
            public boolean holds() {
                return page(contest).findViewById(R.id.join_image) != null;
            }
        });

        // Index 4 is the fifth record. The four seeded entries (the count of 4 in the last test)
        // come first, so the new entry is the one appended after them.
        JSONObject entry = server.state.getJSONArray("model_match").getJSONObject(4);
        assertEquals("人类圣骑士", entry.getString("role_name"));
        assertEquals("13900000001", entry.getString("phone"));
        assertEquals("金色板甲", entry.getString("explain"));
        // newest gives the last attachments record. Its dbno equal to the entry's uuid ties the
        // uploaded picture to the entry, and its Base64 data must decode to the picked bytes.
        JSONObject stored = newest("attachments");
        assertEquals(entry.getString("uuid"), stored.getString("dbno"));
        assertArrayEquals(picture, Base64.getDecoder().decode(stored.getString("data")));

        // Finishing and reopening from the same main screen forces a fresh load, so the adapter
        // holds what server.state now has.
        contest.finish();
        ModelMatchFgt.ModelMatchAdapter entries = ((ModelMatchFgt) ((FragmentActivity) openContest(main, "侏儒术士"))
                .getSupportFragmentManager().findFragmentById(R.id.content)).adapter;
        assertEquals(5, entries.getCount());
        assertEquals("人类圣骑士", entries.getItemAt(4).roleName);
        // The list's first picture id must equal the stored attachment's pic_id, so the list reads
        // its pictures back from that record.
        assertEquals(stored.getString("pic_id"), entries.getItemAt(4).getPic(0).picId);
    }

    @Test
    public void anEntryIsLikedOnceAndAUserLikesAtMostThreeEntries() throws Exception {
        logIn("player01", "pass123");
        MainActivity main = startToHome();
        Activity contest = openContest(main, "侏儒术士");
        ShadowToast.reset();
        tapRow(contest, "暗夜精灵", R.id.like_user_btn);
        // This account already likes 暗夜精灵, so the like is refused and the counter stays at 2.
        firstToastIs("您已经赞过该角色了！");
        assertEquals("赞(2)", likes(contest, "暗夜精灵"));

        // The account changes between finish and reopen, so the reopened contest acts for a user
        // who already has three likes.
        logIn("seller01", "sell456"); // who has liked three entries
        contest.finish();
        contest = openContest(main, "侏儒术士");
        ShadowToast.reset();
        tapRow(contest, "暗夜精灵", R.id.like_user_btn);
        firstToastIs("您已经赞了3个角色了，不能再赞了！");
        assertEquals("赞(2)", likes(contest, "暗夜精灵"));
        assertEquals("m4001", likedBy("u1001"));
        assertEquals("m4002 m4003 m4004", likedBy("u1002"));
    }

    @Test
    public void theEntryFormIsRefusedWithoutARoleNameAPhoneOrAPicture() throws Exception {
        logIn("player01", "pass123");
        Activity contest = openContest(startToHome(), "侏儒术士");
        tap(contest.findViewById(R.id.join_image));
        // The phone field is emptied so that the phone check fails once the role name is filled.
        type(contest, R.id.user_phone, "");
        ShadowToast.reset();
        tap(page(contest).findViewById(R.id.join_model_btn));
        // The checks run in a fixed order: role name, then phone, then picture. Each step fills
        // one more field and expects the next message. No reset is needed between steps, because
        // the latest toast is always the one just raised.
        assertEquals("角色名不能为空！", ShadowToast.getTextOfLatestToast());
        type(contest, R.id.role_name, "人类圣骑士");
        tap(page(contest).findViewById(R.id.join_model_btn));
        assertEquals("联系电话不能为空！", ShadowToast.getTextOfLatestToast());
        type(contest, R.id.user_phone, "13900000001");
        tap(page(contest).findViewById(R.id.join_model_btn));
        assertEquals("还没有选择角色图片！", ShadowToast.getTextOfLatestToast());
        // There are still only the four seeded entries, so no refused form reached server.state.
        assertEquals(4, server.state.getJSONArray("model_match").length());
    }
}
