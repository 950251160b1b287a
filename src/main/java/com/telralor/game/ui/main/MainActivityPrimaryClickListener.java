/*
 * Click handler that switches MainActivity to PAGE_MAIN. The clicked view is not used.
 */
package com.telralor.game.ui.main;

import android.view.View;

class MainActivityPrimaryClickListener implements View.OnClickListener {
    final MainActivity activity;

    MainActivityPrimaryClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.selectPage(MainActivity.PAGE_MAIN);
    }
}
