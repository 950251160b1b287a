/*
 * Click handler that switches MainActivity to PAGE_PERSONAL. The clicked view is not used.
 */
package com.telralor.game.ui.main;

import android.view.View;

class MainActivitySecondaryClickListener implements View.OnClickListener {
    final MainActivity activity;

    MainActivitySecondaryClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.selectPage(MainActivity.PAGE_PERSONAL);
    }
}
