/*
 * Toggles the fragment's filter panel by asking setFilterVisible to show it unless filterView is
 * VISIBLE at the moment of the click.
 */
package com.telralor.game.ui.main;

import android.view.View;

/**
 * Opens the filter panel, or closes it when it is already shown.
 */
class SortFilterClickListener implements View.OnClickListener {
    final GoodsSortViewFragment fragment;

    SortFilterClickListener(GoodsSortViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // INVISIBLE and GONE both count as hidden here, so either state opens the panel.
        fragment.setFilterVisible(fragment.filterView.getVisibility() != View.VISIBLE);
    }
}
