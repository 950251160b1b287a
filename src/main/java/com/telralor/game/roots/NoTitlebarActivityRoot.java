package com.telralor.game.roots;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.telralor.game.util.FragmentNavigator;
import com.telralor.game.wow.R;

import org.apache.log4j.Logger;

/**
 * Activity without a title bar whose content is one fragment container, R.id.content.
 */
public class NoTitlebarActivityRoot extends FragmentActivity {
    protected final Logger logger;

    public NoTitlebarActivityRoot(Logger logger) {
        this.logger = logger;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_root);
        onCreateContent(savedInstanceState);
    }

    /** The first fragment of the screen, or null for none. */
    protected Fragment createFragment() {
        return null;
    }

    /** Fills the content; by default adds createFragment() on a fresh start. */
    protected void onCreateContent(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            Fragment fragment = createFragment();
            if (fragment != null) {
                FragmentNavigator.addRootFragment(this, fragment, R.id.content);
            }
        }
    }
}
