/*
 * Maps a click on any sort tab view back to its tab index and selects that tab.
 */
package com.telralor.game.ui.main;

import android.view.View;

/**
 * One listener serves every sort tab; the tab is found by its view id.
 */
class SortTabClickListener implements View.OnClickListener {
    final GoodsSortViewFragment fragment;

    SortTabClickListener(GoodsSortViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Each index below tabCount is tried in turn and the first matching id wins. A view whose
        // id matches none does nothing.
        for (int i = 0; i < fragment.tabCount; i++) {
            if (fragment.getSortViewId(i) == view.getId()) {
                fragment.selectTab(i);
                return;
            }
        }
    }
}
