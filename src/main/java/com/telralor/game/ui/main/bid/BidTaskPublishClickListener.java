/*
 * Click handler for the publish button; it opens the publish screen with no bid, so a new bid is
 * created.
 */
package com.telralor.game.ui.main.bid;

import android.view.View;

class BidTaskPublishClickListener implements View.OnClickListener {

    final BidTaskFragment fragment;

    BidTaskPublishClickListener(BidTaskFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        BidTaskFragment.accessOpenPublish(this.fragment, null);
    }
}
