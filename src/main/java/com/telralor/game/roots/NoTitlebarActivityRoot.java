/*
 * Base activity that sets a layout holding R.id.content and then lets a subclass fill that
 * container. onCreate calls setContentView before onCreateContent, so the container exists when
 * the first fragment is added. The logger and the layout id come from the subclass's constructor.
 */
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
    private final int layoutId;

    public NoTitlebarActivityRoot(Logger logger) {
        this(logger, R.layout.activity_root);
    }

    /** For a root whose layout holds more around R.id.content, such as a title bar. */
    protected NoTitlebarActivityRoot(Logger logger, int layoutId) {
        this.logger = logger;
        this.layoutId = layoutId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId);
        // Must follow setContentView, because the fragment is added into R.id.content of that
        // layout.
        onCreateContent(savedInstanceState);
    }

    /** The first fragment of the screen, or null for none. */
    protected Fragment createFragment() {
        return null;
    }

    /** Fills the content; by default adds createFragment() on a fresh start. */
    protected void onCreateContent(Bundle savedInstanceState) {
        // Skipped on a restore, where the fragment manager brings back the earlier fragments;
        // adding again would stack a second copy.
        if (savedInstanceState == null) {
            Fragment fragment = createFragment();
            if (fragment != null) {
                FragmentNavigator.addRootFragment(this, fragment, R.id.content);
            }
        }
    }
}
