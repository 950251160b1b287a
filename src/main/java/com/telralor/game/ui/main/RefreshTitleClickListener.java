/*
 * Forwards a tap on the title bar's refresh button to GoodsSortViewFragment.resetLoaded; the
 * tapped view is ignored.
 */
package com.telralor.game.ui.main;

import android.view.View;

/**
 * The title bar's refresh button: drops the loaded tabs and reloads the current one.
 */
class RefreshTitleClickListener implements View.OnClickListener {
    final GoodsSortViewFragment fragment;

    RefreshTitleClickListener(GoodsSortViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.resetLoaded();
    }
}
