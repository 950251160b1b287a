/*
 * Title-bar refresh handler that clears every tab's loaded state and fetches the current tab
 * again.
 */
package com.telralor.game.ui.main.bid;

import android.view.View;

class BidTaskRefreshClickListener implements View.OnClickListener {

    final BidTaskFragment fragment;

    BidTaskRefreshClickListener(BidTaskFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.reloadFirst();
    }
}
