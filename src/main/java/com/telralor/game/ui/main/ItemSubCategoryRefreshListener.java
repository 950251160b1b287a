/*
 * Click handler for a refresh control that calls reloadIfLoaded on ItemSubCategoryListFragment.
 */
package com.telralor.game.ui.main;

import android.view.View;

class ItemSubCategoryRefreshListener implements View.OnClickListener {
    final ItemSubCategoryListFragment fragment;

    ItemSubCategoryRefreshListener(ItemSubCategoryListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.reloadIfLoaded();
    }
}
