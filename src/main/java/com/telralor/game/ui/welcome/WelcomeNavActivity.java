/*
 * Hosts WelcomeNavFragment with the same double-press back exit as WelcomeActivity.
 */
package com.telralor.game.ui.welcome;

import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.telralor.game.GameApp;
import com.telralor.game.roots.NoTitlebarActivityRoot;
import com.telralor.game.wow.R;

import org.apache.log4j.Logger;

public class WelcomeNavActivity extends NoTitlebarActivityRoot {
    private static final Logger LOG = Logger.getLogger(WelcomeNavActivity.class);
    private long lastBackTime = 0;

    public WelcomeNavActivity() {
        super(LOG);
    }

    @Override
    protected Fragment createFragment() {
        return new WelcomeNavFragment();
    }

    @Override public void onBackPressed() {
        // A second press within 2000 ms of the last toast calls GameApp.openLaunchScreen;
        // otherwise the toast shows again and the time is reset.
        if (System.currentTimeMillis() - lastBackTime > 2000) {
            Toast.makeText(this, getString(R.string.exitapp_toast), Toast.LENGTH_SHORT).show();
            lastBackTime = System.currentTimeMillis();
        } else {
            GameApp.openLaunchScreen(this);
        }
    }
}
