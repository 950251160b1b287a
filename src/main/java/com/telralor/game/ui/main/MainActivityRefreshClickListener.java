package com.telralor.game.ui.main;

import android.view.View;

class MainActivityRefreshClickListener implements View.OnClickListener {
    final MainActivity activity;

    MainActivityRefreshClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Retries the data load, without the mode handler.
        activity.checkDataLoaded();
    }
}
