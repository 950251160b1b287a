/*
 * Hosts WelcomeFragment and turns the back button into a double-press exit.
 */
package com.telralor.game.ui.welcome;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.telralor.game.GameApp;
import com.telralor.game.roots.NoTitlebarActivityRoot;
import com.telralor.game.wow.R;

import org.apache.log4j.Logger;

public class WelcomeActivity extends NoTitlebarActivityRoot{
    private static final Logger LOG = Logger.getLogger(WelcomeActivity.class);
    private long lastBackTime = 0;

    public WelcomeActivity() {
        super(LOG);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected Fragment createFragment() {
        return new WelcomeFragment();
    }

    @Override public void onBackPressed() {
        // lastBackTime starts at 0, so the very first press always shows the toast and records the
        // time. A second press within 2000 ms calls GameApp.openLaunchScreen; for example, presses
        // at 0 and 1500 ms exit, while presses at 0 and 2500 ms each show the toast.
        if (System.currentTimeMillis() - lastBackTime > 2000) {
            Toast.makeText(this, getString(R.string.exitapp_toast), Toast.LENGTH_SHORT).show();
            lastBackTime = System.currentTimeMillis();
        } else {
            GameApp.openLaunchScreen(this);
        }
    }
}
