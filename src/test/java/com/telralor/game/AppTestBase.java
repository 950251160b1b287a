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
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telralor.game.chongnengbase.ui.EditDelCtrl;
import com.telralor.game.core.user.UserInfo;
import com.telralor.game.e.seller.GameLimitCache;
import com.telralor.game.e.login.UiCallbacks;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.logic.user.role.RoleInfo;
import com.telralor.game.stub.MallServer;
import com.telralor.game.ui.main.MainActivity;
import com.telralor.game.ui.main.MainPageFragment;
import com.telralor.game.ui.main.snapshot.PictureSelectFragment;
import com.telralor.game.ui.welcome.LaunchActivity;
import com.telralor.game.wow.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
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
        GameLimitCache.getInstance().reset(); // a process-wide cache: each test is a new start of the app
    }

    /** Lets the replies still on their way reach this test's screens, not the start of the next test. */
    @After
    public void settleReplies() {
        settle();
    }

    /** Waits until the stand-in has answered every call for a moment, and lets the answers land. */
    public static void settle() {
        long end = System.currentTimeMillis() + 2000;
        while (!MallServer.quietFor(50) && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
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

    /** Waits until the screen shows the text. */
    public static void awaitText(final Activity screen, final String text) {
        try {
            await(() -> texts(screen).contains(text));
        } catch (AssertionError e) {
            throw new AssertionError("no " + text + " in " + texts(screen));
        }
    }

    /** Waits until the latest toast says the text. */
    public static void awaitToast(final String text) {
        try {
            await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            throw new AssertionError("no toast " + text + ", the latest: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** Taps the view with this id on the screen on top and answers the toast that the tap brings. */
    public static String toastAfterTap(Activity screen, int id) {
        final int before = ShadowToast.shownToastCount();
        page(screen).findViewById(id).performClick();
        await(() -> ShadowToast.shownToastCount() > before); // a form may check after a call
        return ShadowToast.getTextOfLatestToast();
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
        settle(); // the home's notice, asked for as the home shows, pops up now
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

    /**
     * Starts the app again as after a new process: no manager stays in memory, the phone's settings
     * do; from the launcher through splash (and the guide, if it shows) to the home tab.
     */
    public static MainActivity restartApp() {
        for (String manager : new String[] {"loginManager", "welcomeManager", "auctionManager", "accountManager", "apiClient"}) {
            ReflectionHelpers.setField(GameApp.getInstance(), manager, null);
        }
        Activity next = follow(follow(launch()));
        if (!(next instanceof MainActivity)) {
            tapGuideStart(next);
            next = follow(next);
        }
        awaitHome((MainActivity) next);
        return (MainActivity) next;
    }

    /** Taps the home tab's category cell with this title and opens the screen it starts. */
    public static Activity openCategory(MainActivity main, String title) {
        tapText(main, title);
        return follow(main);
    }

    /** The view of the screen (fragment) on top of the activity's content. */
    public static View page(Activity activity) {
        return shown(activity).getView();
    }

    /** Types the text into the field of the screen on top. */
    public static void type(Activity activity, int id, String text) {
        View field = page(activity).findViewById(id);
        if (field instanceof EditDelCtrl) {
            ((EditDelCtrl) field).setText(text);
        } else {
            ((TextView) field).setText(text);
        }
    }

    /** The view with this id in the list row (or grid cell) that shows this title. */
    public static View inRow(Activity activity, String title, int id) {
        View row = find(page(activity), title);
        while (row.findViewById(id) == null) {
            row = (View) row.getParent();
        }
        return row.findViewById(id);
    }

    /** Taps the view with this id in the row that shows this title. */
    public static void tapRow(Activity activity, String title, int id) {
        inRow(activity, title, id).performClick();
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
    public static byte[] pickPicture(Activity activity) throws IOException {
        page(activity).findViewById(R.id.pic_add).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(PictureSelectFragment.class.getName(), picker.getStringExtra(CommonFragmentActivity.EXTRA_FRAGMENT));
        File file = File.createTempFile("role", ".png");
        byte[] bytes = "a picture of my role".getBytes("UTF-8");
        Files.write(file.toPath(), bytes);
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(PictureSelectFragment.EXTRA_RESULT, file.getPath()));
        shadowOf(Looper.getMainLooper()).idle();
        return bytes;
    }

    /** A game role that the user made earlier on this phone, as the default role of its game. */
    public static void addRole(String game, String region, String server, String roleName, String zhenying) {
        RoleInfo role = new RoleInfo();
        role.gameTag = game;
        role.roleId = roleName;
        role.roleName = roleName;
        role.region = region;
        role.server = server;
        role.zhenying = zhenying;
        role.selected = true;
        GameApp.getShopManager(null).addRole(role);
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

    /**
     * Taps what shows the text: a check or radio button, the row or cell of a list that holds it, else
     * the nearest clickable view around it.
     */
    public static void tapText(Activity activity, final String text) {
        View found = find(activity.getWindow().getDecorView(), text);
        assertTrue("no " + text + " in " + texts(activity), found != null);
        for (View view = found; view.getParent() instanceof View; view = (View) view.getParent()) {
            if (view.getParent() instanceof AdapterView && !view.hasOnClickListeners()) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                break;
            }
            if (view.hasOnClickListeners() || view instanceof CompoundButton) {
                view.performClick();
                break;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The fragment that a screen shows in its content frame. */
    public static FragmentRoot shown(Activity activity) {
        return (FragmentRoot) ((android.support.v4.app.FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentById(R.id.content);
    }

    /** From the home tab, taps a category of the game and opens the screen it starts. */
    public static Activity openCategory(String title) {
        return openCategory(startToHome(), title);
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

    /** The order of this number in the stand-in, or null. */
    protected JSONObject order(String orderno) {
        JSONArray orders = server.state.optJSONArray("orders");
        for (int i = 0; i < orders.length(); i++) {
            if (orders.optJSONObject(i).optString("orderno").equals(orderno)) {
                return orders.optJSONObject(i);
            }
        }
        return null;
    }

    /** The newest entry of a list in the stand-in's state (the order, message or listing just made). */
    protected JSONObject newest(String key) {
        JSONArray all = server.state.optJSONArray(key);
        return all.optJSONObject(all.length() - 1);
    }

    /** Taps the confirm button of the dialog that shows now. */
    public static void confirmDialog() {
        PopupWindow dialog = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        dialog.getContentView().findViewById(R.id.confirm_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
