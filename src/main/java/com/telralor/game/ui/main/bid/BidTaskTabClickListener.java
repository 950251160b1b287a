/*
 * Matches the clicked view's id against the fragment's tabIds array and calls switchTab with the
 * first matching index.
 */
package com.telralor.game.ui.main.bid;

import android.view.View;

/**
 * One listener for the three tab captions; the clicked view's id tells which tab to show.
 */
class BidTaskTabClickListener implements View.OnClickListener {

    final BidTaskFragment fragment;

    BidTaskTabClickListener(BidTaskFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // A view whose id is not in tabIds is ignored, and the loop stops at the first match.
        for (int i = 0; i < this.fragment.tabIds.length; i++) {
            if (this.fragment.tabIds[i] == v.getId()) {
                this.fragment.switchTab(i);
                return;
            }
        }
    }
}
