/*
 * Keeps a row position and, on a tap, fetches the goods at that position in the fragment's current
 * tab and opens its detail page.
 */
package com.telralor.game.ui.main;

import android.view.View;

/**
 * Opens the detail page of the row's goods in the current tab.
 */
class GoodsItemClickListener implements View.OnClickListener {
    final GoodsSortViewFragment.GoodsSortAdapter adapter;
    final int position;

    GoodsItemClickListener(GoodsSortViewFragment.GoodsSortAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        GoodsSortViewFragment fragment = adapter.fragment;
        // The tab is read at tap time, so the position must still index the current tab's list.
        fragment.openGoodsDetail(fragment.getPagerItem(fragment.getCurrentPager(), position));
    }
}
