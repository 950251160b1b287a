/*
 * Click handler shared by the quote fragment's buttons: the quote button submits a quote, and any
 * other view asks for delete confirmation.
 */
package com.telralor.game.ui.main.bid;

import android.view.View;

class BidQuoteClickListener implements View.OnClickListener {

    final BidQuoteFragment fragment;

    BidQuoteClickListener(BidQuoteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (v == this.fragment.quoteButton) {
            this.fragment.submitQuote();
        } else {
            this.fragment.confirmDelete();
        }
    }
}
