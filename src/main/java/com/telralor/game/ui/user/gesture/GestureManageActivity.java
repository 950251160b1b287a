/*
 * Hosts the gesture-creation screen. It passes its logger to the titled base activity and supplies
 * a new CreateGestureFragment as its content.
 */
package com.telralor.game.ui.user.gesture;

import android.support.v4.app.Fragment;

import com.telralor.game.roots.TitlebarActivityRoot;

import org.apache.log4j.Logger;

public class GestureManageActivity extends TitlebarActivityRoot {

    private static final Logger LOG = Logger.getLogger(GestureManageActivity.class);

    public GestureManageActivity() {
        super(LOG);
    }


    @Override
    protected Fragment createFragment() {
        return new CreateGestureFragment();
    }
}
