/*
 * Opens the group page from the home tab and polls until its feed text appears, because the feed
 * loads asynchronously. It then checks the four tab labels, moves the pager to its second page and
 * taps the start-a-group entry. That entry must show KaiTuanFgt with its coming-soon notice.
 */
package com.telralor.game.ui.main.JinTuan;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.telralor.game.AppTestBase;
import com.telralor.game.wow.R;

import org.junit.Test;

import java.util.Arrays;

/** The group page (进团) from the home tab, and its "start a group" page. */
public class JinTuanJobsTest extends AppTestBase {

    @Test
    public void theGroupPageShowsTheJokeFeedAndMyGroupsOpensStartAGroup() {
        final Activity group = openCategory("进团");
        await(new Condition() {
            public boolean holds() {
                return texts(group).contains("副本排了一小时，进去发现自己是坦克。");
            }
        });
        assertTrue(texts(group).containsAll(Arrays.asList("进团", "预定团", "我的团", "排队")));

        tapTab(group.findViewById(R.id.pager), 1);
        tapText(group, "我要开团");
        assertTrue(shown(group) instanceof KaiTuanFgt);
        assertTrue(texts(group).containsAll(Arrays.asList("我要开团", "开团功能即将开放，敬请期待")));
    }
}
