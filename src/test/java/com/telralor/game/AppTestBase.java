/*
 * Base for Robolectric tests that drive the whole app as a user would, against a MallServer whose
 * state the tests can read. The static block starts the server before the app reads its address,
 * and each test then starts the server again and clears the process-wide GameLimitCache. settle
 * waits until the app's okhttp calls have finished and the server has gone quiet before idling the
 * main looper; await spins that looper until a condition holds. Navigation helpers build on both:
 * follow opens the activity a screen started, startToHome walks from the launcher to the home tab,
 * and tap sends real touch events after checking which view takes them.
 */
package com.telralor.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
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
import org.json.JSONException;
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
            // If the server cannot start, loading the class fails, so no test built on this base
            // runs without it.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The current test's server, whose state order, newest and picturesOf read.
     */
    protected MallServer server;

    /**
     * A check that await polls between runs of the main looper.
     */
    public interface Condition {
        boolean holds();
    }

    @Before
    public void startServer() throws IOException {
        // Started again for each test, so the state that order and newest read belongs to this
        // test.
        server = MallServer.start();
        GameLimitCache.getInstance().reset(); // a process-wide cache: each test is a new start of the app
    }

    /** Lets the replies still on their way reach this test's screens, not the start of the next test. */
    @After
    public void settleReplies() {
        settle();
    }

    /**
     * Waits until no call of the app is on its way and the stand-in has answered every call for a
     * moment, and lets the answers land (and the calls that they start).
     */
    public static void settle() {
        // Five seconds at most: after that settle returns even if calls are still running, and
        // leaves any failure to the assertions that follow.
        long end = System.currentTimeMillis() + 5000;
        do {
            // Sleeps while an okhttp call is in flight, or until the server reports quietFor(50).
            while ((callsRunning() || !MallServer.quietFor(50)) && System.currentTimeMillis() < end) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
            // Delivers the answers posted to the main looper; their callbacks may start new calls,
            // which the outer loop then waits for.
            shadowOf(Looper.getMainLooper()).idle();
        } while (callsRunning() && System.currentTimeMillis() < end);
    }

    /** Whether a thread of okhttp is running one of the app's calls. */
    private static boolean callsRunning() {
        // Scans every thread's stack instead of counting requests, so calls made from anywhere in
        // the app are seen without hooks in its code.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                // A stack that holds this okhttp frame is taken to mean that a call is running.
                if (frame.getClassName().equals("com.squareup.okhttp.internal.NamedRunnable")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Runs the main looper until the condition holds, as the app's callbacks arrive there. */
    protected static void await(Condition condition) {
        // Ten seconds of wall-clock time, after which the test fails with a timeout.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                // fail throws an AssertionError, which awaitText and awaitToast catch so they can
                // say what they were waiting for.
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The short sleep gives background threads time to post their results between
                // idles.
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
            // Lists the texts that are on screen, so a failed wait shows what was there instead.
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
        // Counting toasts, rather than comparing the latest text, tells a new toast apart from an
        // earlier one with the same words.
        final int before = ShadowToast.shownToastCount();
        tap(page(screen).findViewById(id));
        await(() -> ShadowToast.shownToastCount() > before); // a form may check after a call
        return ShadowToast.getTextOfLatestToast();
    }

    /** Launches LaunchActivity as the launcher does. */
    public static Activity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), LaunchActivity.class);
        // setup takes the activity through creation to a resumed, visible state, as a real launch
        // would.
        return Robolectric.buildActivity(LaunchActivity.class, launcher).setup().get();
    }

    /** Waits (the clock running on) until from starts an activity, and opens it as the system would. */
    @SuppressWarnings("unchecked")
    public static Activity follow(final Activity from) {
        await(new Condition() {
            public boolean holds() {
                // Moves the looper's clock on by 50 ms per check, so that starts posted with a
                // delay fire while the helper waits.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        });
        // getNextStartedActivity consumes the intent, so a second follow on the same screen waits
        // for the next start.
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            // The class is looked up from the intent's component, so the helper can open whichever
            // screen was started.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            return Robolectric.buildActivity(type, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** On the guide, swipes to the last page and taps its start button. */
    public static void tapGuideStart(Activity guide) {
        ((ViewPager) guide.findViewById(R.id.game_welcome_nav)).setCurrentItem(2, false);
        // Lets the pager lay out its last page before the start button on that page is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        tap(guide.findViewById(R.id.game_welcome_start));
    }

    public static void awaitHome(final MainActivity main) {
        await(new Condition() {
            public boolean holds() {
                // The home counts as ready once the main page fragment fills the content frame and
                // the text 金币 shows.
                return currentPage(main) instanceof MainPageFragment && texts(main).contains("金币");
            }
        });
        settle(); // the home's notice, asked for as the home shows, pops up now
        PopupWindow notice = popup();
        if (notice != null && notice.isShowing()) { // as a user closes it to reach the home
            tap(notice.getContentView().findViewById(R.id.close_btn));
        }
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
        // A view that is not visible adds no text, and neither does anything under it.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            // Buttons and edit fields are TextViews too, so their text is collected as well.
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
        // Nulls the app's manager fields by name; ReflectionHelpers throws for a field that does
        // not exist, so this list must match GameApp.
        for (String manager : new String[] {"loginManager", "welcomeManager", "auctionManager", "accountManager", "apiClient"}) {
            ReflectionHelpers.setField(GameApp.getInstance(), manager, null);
        }
        // The first follow leaves the launch screen for the splash; the second leaves the splash
        // for whatever it opens.
        Activity next = follow(follow(launch()));
        // Any screen other than the main one at this point is treated as the guide.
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
        // EditDelCtrl fields receive the text through their own setText.
        if (field instanceof EditDelCtrl) {
            ((EditDelCtrl) field).setText(text);
        } else {
            ((TextView) field).setText(text);
        }
    }

    /** The view with this id in the list row (or grid cell) that shows this title. */
    public static View inRow(Activity activity, String title, int id) {
        View row = find(page(activity), title);
        // Climbs up from the title until an ancestor contains the wanted id, and treats that
        // ancestor as the row.
        while (row.findViewById(id) == null) {
            row = (View) row.getParent();
        }
        // When the wanted view is cut off, the enclosing AdapterView is scrolled so that the row
        // comes first, and the search runs again.
        if (!onScreen(row.findViewById(id))) {
            for (View up = row; up.getParent() instanceof View; up = (View) up.getParent()) {
                AdapterView<?> list = up.getParent() instanceof AdapterView ? (AdapterView<?>) up.getParent() : null;
                // A row already at the first visible position is not scrolled again, which ends
                // the recursion.
                if (list != null && list.getPositionForView(up) != list.getFirstVisiblePosition()) {
                    list.setSelection(list.getPositionForView(up)); // as a user scrolls the list to the row
                    shadowOf(Looper.getMainLooper()).idle();
                    // The search runs again because the list may rebind its views as it scrolls,
                    // which would leave the old row reference stale.
                    return inRow(activity, title, id);
                }
            }
        }
        return row.findViewById(id);
    }

    /** Taps the view with this id in the row that shows this title. */
    public static void tapRow(Activity activity, String title, int id) {
        settle(); // the list that the answers redraw
        tap(inRow(activity, title, id));
    }

    /** The view that shows the text, one in the window before one scrolled out of it (another page, a row below). */
    private static TextView find(View view, String text) {
        TextView inWindow = find(view, text, true);
        // A match inside the window wins, so the same title on a hidden pager page or a lower row
        // is not picked first.
        return inWindow != null ? inWindow : find(view, text, false);
    }

    private static TextView find(View view, String text, boolean inWindow) {
        // isShown checks visibility all the way up the tree, and getGlobalVisibleRect is false for
        // a view that lies wholly outside the window.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text) && view.isShown()
                && (!inWindow || view.getGlobalVisibleRect(new Rect()))) {
            return (TextView) view;
        }
        // Depth first in child order, so the first match in layout order is the one returned.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text, inWindow);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the picture button and picks a picture file that the test made, as the picker answers. */
    public static byte[] pickPicture(Activity activity) throws IOException {
        tap(page(activity).findViewById(R.id.pic_add));
        Intent picker = shadowOf(activity).getNextStartedActivity();
        // Checks that the tap opened the picture picker before answering it.
        assertEquals(PictureSelectFragment.class.getName(), picker.getStringExtra(CommonFragmentActivity.EXTRA_FRAGMENT));
        File file = File.createTempFile("role", ".png");
        // The bytes are returned so a test can compare them with what the server received.
        byte[] bytes = "a picture of my role".getBytes("UTF-8");
        Files.write(file.toPath(), bytes);
        // Returns the file's path as the picker's result, the way the app receives it.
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
        // An array, so the anonymous callback can store the result that await polls; null means no
        // answer has come yet.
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
        // Any result other than 1 fails the test.
        assertEquals(1, (int) code[0]);
    }

    /**
     * Taps the text where it shows: what holds it (a button, a list's row or cell) takes the touch, as
     * under a finger.
     */
    public static void tapText(Activity activity, final String text) {
        settle(); // the screen that the answers redraw
        View found = find(activity.getWindow().getDecorView(), text);
        // On failure the message lists every text on screen, to show what the tap missed.
        assertTrue("no " + text + " in " + texts(activity), found != null);
        tap(found);
    }

    /**
     * Taps the view as a finger does, once the screen's answers have come: scrolls it into the window if
     * it lies outside or under an edge, then sends a down and an up touch at its centre through its
     * window; fails when something else (a loading overlay, another view) takes the touch.
     */
    public static void tap(View view) {
        touch(view, 0);
    }

    /** Holds a finger on the view until it counts as a long press. */
    public static void longPress(View view) {
        // Holds for 1000 ms of looper time between down and up, longer than the platform's default
        // long-press timeout.
        touch(view, 1000);
    }

    private static void touch(View view, long hold) {
        // Three seconds for a covering popup, or a view other than the target taking the touch, to
        // go away before the tap fails.
        long end = System.currentTimeMillis() + 3000;
        while (true) {
            settle(); // as a user waits for the answers that the screen is loading
            // A view that is not shown or has no size could never take the touch, so that case
            // fails at once.
            assertTrue("not shown: " + name(view), view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
            View window = view.getRootView();
            if (!onScreen(view)) { // below or under the edge
                // The last argument asks for an immediate scroll with no animation, so a single
                // idle is enough before the position is measured again.
                view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
                shadowOf(Looper.getMainLooper()).idle();
            }
            int[] at = new int[2];
            view.getLocationInWindow(at);
            // The touch goes to the view's centre in window coordinates, which the root view's
            // dispatchTouchEvent expects.
            float x = at[0] + view.getWidth() / 2f;
            float y = at[1] + view.getHeight() / 2f;
            View over = popupOver(view, window);
            if (over != null) { // a popup over the control takes the finger
                assertTrue(name(over) + " covers " + name(view), System.currentTimeMillis() < end);
                // Retries after another settle; the assert above fails once the three seconds are
                // up.
                continue;
            }
            long time = SystemClock.uptimeMillis();
            // Only the down is sent first, so the view that claims the touch can be checked before
            // the tap is completed.
            window.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
            View taker = window;
            // Follows ViewGroup's private first-touch-target chain from the window down to the
            // deepest child that claimed the down.
            for (Object target; taker instanceof ViewGroup
                    && (target = ReflectionHelpers.getField(taker, "mFirstTouchTarget")) != null; ) {
                taker = ReflectionHelpers.getField(target, "child");
            }
            // The tap is accepted when the taker is the view itself or a child of it. It is also
            // accepted when the taker is an ancestor and either the view is not clickable or the
            // ancestor is an AdapterView; for example, a plain TextView title in a ListView row
            // counts as tapped when its row takes the down.
            if (taker == view || taker != window && (isInside(taker, view) // a part of it, or what holds it
                    || (!view.isClickable() || taker instanceof AdapterView) && isInside(view, taker))) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(hold));
                // The up is stamped hold + 50 ms after the down, so even a zero hold gives a
                // normal tap duration.
                window.dispatchTouchEvent(MotionEvent.obtain(time, time + hold + 50, MotionEvent.ACTION_UP, x, y, 0));
                // a list's row takes the tap once its pressed state has shown; a pager turns to a tapped tab
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
                window.draw(new Canvas()); // the frames that move a pager's pages: here nothing else draws
                window.draw(new Canvas());
                return;
            }
            // A cancel ends the touch that reached the wrong view, so that view does not see a
            // stray click on the next try.
            window.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_CANCEL, x, y, 0));
            if (System.currentTimeMillis() > end) {
                // The message names the taker, the point and the window size, to show what sits
                // over the view.
                fail(name(taker) + " took the touch at " + x + "," + y + " (a window of " + window.getWidth() + "x"
                        + window.getHeight() + ") meant for " + name(view));
            }
        }
    }

    /** The shown popup over the control's window that holds the control's centre, if any. */
    private static View popupOver(View view, View window) {
        int[] centre = new int[2];
        view.getLocationOnScreen(centre);
        // Screen coordinates here, because popups are separate windows placed on the screen.
        int x = centre[0] + view.getWidth() / 2;
        int y = centre[1] + view.getHeight() / 2;
        // Every root view that WindowManagerGlobal knows of, in the order added; windows added
        // after this one lie over it.
        List<View> roots = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        // indexOf gives -1 for an unknown window, which makes i zero and skips the loop; otherwise
        // only windows added later are checked.
        for (int i = roots.indexOf(window) + 1; i > 0 && i < roots.size(); i++) {
            View root = roots.get(i);
            int[] at = new int[2];
            root.getLocationOnScreen(at);
            // A window counts only if its layout token is the control's window token, meaning it
            // is attached to that window, and its bounds contain the centre.
            if (root.isShown() && root.getWindowToken() != null && window.getWindowToken() != null
                    && ((WindowManager.LayoutParams) root.getLayoutParams()).token == window.getWindowToken()
                    && new Rect(at[0], at[1], at[0] + root.getWidth(), at[1] + root.getHeight()).contains(x, y)) {
                return root;
            }
        }
        return null;
    }

    /** The popup shown last: a dialog, the home's notice, a menu. */
    public static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Whether the view is on screen: shown, with height, and whole inside its window. */
    public static boolean onScreen(View view) {
        Rect seen = new Rect();
        // A visible height equal to the view's height means no part of it is clipped vertically;
        // the width is not compared.
        return view.isShown() && view.getHeight() > 0 && view.getGlobalVisibleRect(seen) && seen.height() == view.getHeight();
    }

    /** Fails unless each text shows on the screen on top, whole inside the window. */
    public static void assertOnScreen(Activity activity, String... texts) {
        settle();
        for (String text : texts) {
            assertTrue(text + " is not on screen", onScreen(activity, text));
        }
    }

    /** Whether the text shows on the screen on top, whole inside the window. */
    public static boolean onScreen(Activity activity, String text) {
        View view = find(page(activity), text);
        return view != null && onScreen(view);
    }

    private static boolean isInside(View view, View parent) {
        // Walks the parent chain up to the view root, whose parent is not a View.
        for (View up = view; up != null; up = up.getParent() instanceof View ? (View) up.getParent() : null) {
            if (up == parent) {
                return true;
            }
        }
        return false;
    }

    private static String name(View view) {
        if (view == null) {
            return "nothing";
        }
        // The text is added so messages can tell apart views that share an id or a class.
        String text = view instanceof TextView ? " " + ((TextView) view).getText() : "";
        if (view.getId() >>> 24 == 0x7f) { // an id from the app's resources
            return view.getResources().getResourceEntryName(view.getId()) + text;
        }
        // Views without an app id are named by their class, followed by their parents up to the
        // nearest one that has an app id.
        return view.getClass().getSimpleName() + text + (view.getParent() instanceof View ? " in " + name((View) view.getParent()) : "");
    }

    /** The list's row at this position, the list scrolled (as a user scrolls it) until the row shows. */
    public static View row(AdapterView<?> list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        // Scrolls only when the row lies outside the visible range, because a list keeps child
        // views only for its visible rows.
        if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
            list.setSelection(position);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Child indexes count from the first visible row: position 7, with the first visible row
        // at 5, is child 2.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Taps the tab of the pager's page in the tab row beside it, as a user turns to that page. */
    public static void tapTab(final View pager, int position) {
        await(() -> ((ViewPager) pager).getAdapter() != null); // the tabs show once the page has loaded
        // The tab is found by the page's title, searched for among the views around the pager.
        tap(find((View) pager.getParent(), ((ViewPager) pager).getAdapter().getPageTitle(position).toString()));
        // Once the pager has settled, its scrollX is the page width times the position; for
        // example, page 2 of a pager 1080 wide sits at 2160.
        assertEquals(position * pager.getWidth(), pager.getScrollX());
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
        // A fresh main screen, opened without the launcher, splash or guide.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        awaitHome(main.get());
        tap(main.get().findViewById(R.id.userPageTab));
        return main;
    }

    /**
     * Taps a personal tab entry (opening the buyer's or the seller's panel first, with a tap on its
     * header, where the entry is in a closed one) and opens the screen it starts, the main screen
     * going behind it.
     */
    public static Activity tap(ActivityController<MainActivity> main, int id) {
        final View entry = main.get().findViewById(id);
        // An entry hidden inside a collapsed seller or buyer section only shows once that
        // section's header has been tapped.
        if (!entry.isShown() && isInside(entry, main.get().findViewById(R.id.seller_detail_info_ll))) {
            tap(main.get().findViewById(R.id.seller_manage_linarlayout));
        } else if (!entry.isShown() && isInside(entry, main.get().findViewById(R.id.player_detail_info_ll))) {
            tap(main.get().findViewById(R.id.player_manage_linarlayout));
        }
        tap(entry);
        Activity next = follow(main.get());
        // Pauses and stops the main screen as the new one covers it, so that returnTo can restart
        // it.
        main.pause().stop();
        return next;
    }

    /** The screen finishes, and the main screen comes back with its result. */
    public static void returnTo(ActivityController<MainActivity> main, Activity finished) {
        assertTrue(finished.isFinishing());
        // restart, then the result, then resume, so the result arrives before the screen resumes,
        // as on a device.
        main.restart();
        // Passes the finished screen's result code along, with no data intent.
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
        // Takes the last element to be the newest, which holds as long as the server appends new
        // entries to the end.
        return all.optJSONObject(all.length() - 1);
    }

    /** The names of the pictures that the stand-in holds for a listing, an order or a post. */
    protected List<String> picturesOf(String dbno) throws JSONException {
        JSONArray all = server.state.getJSONArray("attachments");
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("dbno").equals(dbno)) {
                // Strips a leading P, digits and underscore and a trailing run of digits with
                // .png, so P3_front12.png becomes front.
                names.add(all.getJSONObject(i).getString("name").replaceAll("^P\\d+_|\\d+\\.png$", ""));
            }
        }
        return names;
    }

    /** Taps the confirm button of the dialog that shows now. */
    public static void confirmDialog() {
        PopupWindow dialog = popup();
        // popup gives the window shown most recently, so this taps the confirm button of the
        // latest dialog.
        tap(dialog.getContentView().findViewById(R.id.confirm_ok));
    }
}
