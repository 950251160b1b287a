package com.telralor.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telralor.game.core.user.UserInfo;
import com.telralor.game.e.login.UiCallbacks;
import com.telralor.game.stub.MallServer;
import com.telralor.game.ui.main.MainActivity;
import com.telralor.game.ui.main.MainPageFragment;
import com.telralor.game.ui.welcome.LaunchActivity;
import com.telralor.game.wow.R;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the app (GameApp from the manifest) under Robolectric against a fresh mall stand-in, with the
 * steps that every job's test shares: start the app, follow the screens it opens, log in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static {
        try {
            MallServer.start(); // before the app reads mall.base.url
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    protected MallServer server;

    public interface Condition {
        boolean holds();
    }

    @Before
    public void startServer() throws IOException {
        server = MallServer.start();
    }

    /** Runs the main looper until the condition holds, as the app's callbacks arrive there. */
    protected static void await(Condition condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Launches LaunchActivity as the launcher does. */
    public static Activity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), LaunchActivity.class);
        return Robolectric.buildActivity(LaunchActivity.class, launcher).setup().get();
    }

    /** Waits (the clock running on) until from starts an activity, and opens it as the system would. */
    @SuppressWarnings("unchecked")
    public static Activity follow(final Activity from) {
        await(new Condition() {
            public boolean holds() {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        });
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            return Robolectric.buildActivity(type, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** On the guide, swipes to the last page and taps its start button. */
    public static void tapGuideStart(Activity guide) {
        ((ViewPager) guide.findViewById(R.id.game_welcome_nav)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        guide.findViewById(R.id.game_welcome_start).performClick();
    }

    public static void awaitHome(final MainActivity main) {
        await(new Condition() {
            public boolean holds() {
                return currentPage(main) instanceof MainPageFragment && texts(main).contains("金币");
            }
        });
    }

    public static Object currentPage(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /** The texts that the screen shows. */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts that a part of the screen shows. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<String>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** From the launcher through splash and guide to the home tab. */
    public static MainActivity startToHome() {
        Activity splash = follow(launch());
        Activity guide = follow(splash);
        tapGuideStart(guide);
        MainActivity main = (MainActivity) follow(guide);
        awaitHome(main);
        return main;
    }

    /** Logs in through LoginManager, as an earlier visit to the log-in screen did. */
    public static void logIn(String account, String password) {
        final Integer[] code = new Integer[1];
        GameApp.getAccountManager(null).login(account, password, new UiCallbacks.LoginResultCallback() {
            public void onLoginResult(int result, @Nullable UserInfo user, @Nullable String msg) {
                code[0] = result;
            }
        });
        await(new Condition() {
            public boolean holds() {
                return code[0] != null;
            }
        });
        assertEquals(1, (int) code[0]);
    }

    /** The main screen with its personal tab open. */
    public static ActivityController<MainActivity> personalTab() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        awaitHome(main.get());
        main.get().findViewById(R.id.userPageTab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Taps a personal tab entry and opens the screen it starts, the main screen going behind it. */
    public static Activity tap(ActivityController<MainActivity> main, int id) {
        main.get().findViewById(id).performClick();
        Activity next = follow(main.get());
        main.pause().stop();
        return next;
    }

    /** The screen finishes, and the main screen comes back with its result. */
    public static void returnTo(ActivityController<MainActivity> main, Activity finished) {
        assertTrue(finished.isFinishing());
        main.restart();
        shadowOf(main.get()).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), null);
        main.resume();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
