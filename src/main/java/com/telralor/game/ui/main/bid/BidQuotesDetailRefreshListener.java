/*
 * Title-bar refresh handler that reloads the detail fragment's quote list.
 */
package com.telralor.game.ui.main.bid;

import android.view.View;

class BidQuotesDetailRefreshListener implements View.OnClickListener {

    final BidQuotesDetailFragment fragment;

    BidQuotesDetailRefreshListener(BidQuotesDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.loadQuotes();
    }
}
