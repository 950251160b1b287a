/*
 * Drives the app's start path under Robolectric from the launcher: splash, guide, the main screen
 * and its three tabs. Each step follows the activity the previous screen started, and waits cover
 * the asynchronous home load and log-in. The tests also cover a recreated splash, a second launch
 * with a saved log-in, leaving with two back presses, and starting with no network.
 */
package com.telralor.game.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telralor.game.AppTestBase;
import com.telralor.game.GameApp;
import com.telralor.game.ui.faxian.FaXianPageFragment;
import com.telralor.game.ui.main.MainActivity;
import com.telralor.game.ui.main.MainPageFragment;
import com.telralor.game.ui.user.PersonalPageFragment;
import com.telralor.game.ui.welcome.LaunchActivity;
import com.telralor.game.ui.welcome.WelcomeActivity;
import com.telralor.game.ui.welcome.WelcomeNavActivity;
import com.telralor.game.welcome.WelcomeManager;
import com.telralor.game.wow.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** The start path as the launcher runs it: splash, guide, the main screen and its three tabs. */
public class StartJobsTest extends AppTestBase {









    /**
     * A first launch goes through the guide before the main screen.
     */
    @Test
    public void firstLaunchShowsTheGuideThenTheHomeTabWithTheStandInsGames() {
        Activity splash = follow(launch());
        assertTrue(splash instanceof WelcomeActivity);
        Activity guide = follow(splash);
        assertTrue(guide instanceof WelcomeNavActivity);
        // The guide only moves on after its start button is tapped.
        tapGuideStart(guide);
        MainActivity main = (MainActivity) follow(guide);

        awaitHome(main);
        List<String> shown = texts(main);
        assertTrue(shown.containsAll(Arrays.asList("热门交易", "金币", "装备", "激活码", "代练服务", "角色升级")));
        assertTrue(main.findViewById(R.id.mainPageTab).isSelected());
        // The notice popup was built with its title but is no longer showing once awaitHome
        // returns.
        PopupWindow notice = popup(); // awaitHome closed it
        assertEquals("平台公告", ((TextView) notice.getContentView().findViewById(R.id.confirm_title)).getText().toString());
        assertFalse(notice.isShowing());
    }

    @Test
    public void aSplashMadeAgainByARotationStillLeadsToTheGuide() {
        Activity launcher = launch();
        ActivityController<WelcomeActivity> splash = Robolectric
                .buildActivity(WelcomeActivity.class, shadowOf(launcher).getNextStartedActivity()).setup();
        // Recreating the splash stands for a rotation; it must still start the guide afterwards.
        splash.recreate();
        assertTrue(follow(splash.get()) instanceof WelcomeNavActivity);
    }

    @Test
    public void secondLaunchWithASavedLoginSkipsTheGuideAndLogsIn() {
        // Marks the guide as seen so this launch goes from the splash straight onward.
        new WelcomeManager(GameApp.getInstance()).updateNavVersion(); // the first run saw the guide
        logIn("player01", "pass123"); // a log-in saved by an earlier run
        // Clearing the sessions means the wait below only ends once the splash has logged player01
        // in again.
        server.sessions.clear();

        Activity splash = follow(launch());
        await(new Condition() {
            public boolean holds() {
                return server.sessions.containsValue("player01");
            }
        });
        Activity next = follow(splash);
        assertTrue(next instanceof MainActivity);
        awaitHome((MainActivity) next);
    }

    @Test
    public void theTabButtonsSwitchBetweenTheThreeTabs() {
        MainActivity main = startToHome();

        tap(main.findViewById(R.id.faxianPageTab));
        assertTrue(currentPage(main) instanceof FaXianPageFragment);
        assertTrue(main.findViewById(R.id.faxianPageTab).isSelected());

        tap(main.findViewById(R.id.userPageTab));
        assertTrue(currentPage(main) instanceof PersonalPageFragment);
        assertTrue(texts(main).contains("登录 / 注册"));

        tap(main.findViewById(R.id.mainPageTab));
        assertTrue(currentPage(main) instanceof MainPageFragment);
        assertTrue(texts(main).contains("金币"));
    }

    @Test
    public void backTwiceLeavesThroughTheLaunchScreen() {
        MainActivity main = startToHome();

        // The first back press only shows the exit toast and starts nothing.
        main.onBackPressed();
        assertEquals(main.getString(R.string.exitapp_toast), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        main.onBackPressed();

        // The second back press leads to the launch screen, which is already finishing, while the
        // loaded data stays in place.
        Activity launch = follow(main);
        assertTrue(launch instanceof LaunchActivity);
        assertTrue(launch.isFinishing());
        assertTrue(GameApp.isDataLoaded());
    }

    @Test
    public void withNoNetworkTheHomeShowsItsMessageAndTheRetryPanel() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection.
        shadowOf(cm).setActiveNetworkInfo(null);

        Activity splash = follow(launch());
        Activity guide = follow(splash);
        tapGuideStart(guide);
        MainActivity main = (MainActivity) follow(guide);

        assertEquals("没有网络，请检测网络是否打开", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, main.findViewById(R.id.data_error_info_ll).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.refresh).getVisibility());
        // The content stays hidden while the error panel and its retry button show.
        assertEquals(View.GONE, main.findViewById(R.id.content).getVisibility());
    }
}
