/*
 * Launches the app and moves from screen to screen until MainActivity, tapping the guide's start
 * button on WelcomeNavActivity, and saves a PNG of every screen it passes. On the main screen it
 * waits for the home tab and saves it. It saves and dismisses any notice popup, then switches
 * tabs, saving each one. count numbers the files so that their names sort in the order the screens
 * were seen.
 */
package com.telralor.game.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import com.telralor.game.AppTestBase;
import com.telralor.game.ui.main.MainActivity;
import com.telralor.game.ui.welcome.WelcomeNavActivity;
import com.telralor.game.wow.R;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the app as the launcher does, against the mall stand-in, and follows it screen by screen
 * (tapping the guide's start button, as a user must); saves a picture of each screen under
 * target/screens/. Run it with: mvn -B -q test -Dtest=StartApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {
    /**
     * Incremented before each file name is built, so pictures are numbered from 1.
     */
    private int count;

    @Test
    public void start() throws IOException {
        Activity screen = launch();
        save(screen);
        while (!(screen instanceof MainActivity)) {
            if (screen instanceof WelcomeNavActivity) {
                tapGuideStart(screen);
            }
            // The activity that follow returns becomes the next screen to save and test.
            screen = follow(screen);
            save(screen);
        }
        awaitHome((MainActivity) screen);
        // Runs pending main-looper work so the tab's text is in place before it is printed.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Reached " + screen.getClass().getSimpleName() + ", home tab: "
                + texts(screen));
        save(screen);
        PopupWindow notice = popup();
        // The notice popup may be absent or already closed; when it shows, it is saved under its
        // own name and dismissed before the tabs behind it are tapped.
        if (notice != null && notice.isShowing()) {
            save(notice.getContentView(), "notice");
            notice.dismiss();
        }
        tap(screen.findViewById(R.id.faxianPageTab));
        save(screen);
        tap(screen.findViewById(R.id.userPageTab));
        save(screen);
    }

    private void save(Activity activity) throws IOException {
        // Idles the main looper so that pending layout and posted work finish before the picture
        // is taken.
        shadowOf(Looper.getMainLooper()).idle();
        save(activity.getWindow().getDecorView(), activity.getClass().getSimpleName());
    }

    private void save(View view, String name) throws IOException {
        // Measures and lays out at a fixed 480 by 800, so every picture has the same size whatever
        // the window's own size.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + (++count) + "-" + name + ".png");
        // Creates target/screens the first time it is needed.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screen " + file);
    }
}
