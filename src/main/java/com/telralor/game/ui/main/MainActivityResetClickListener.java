/*
 * Click handler that switches MainActivity to PAGE_FAXIAN. The clicked view is not used.
 */
package com.telralor.game.ui.main;

import android.view.View;

class MainActivityResetClickListener implements View.OnClickListener {
    final MainActivity activity;

    MainActivityResetClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.selectPage(MainActivity.PAGE_FAXIAN);
    }
}
