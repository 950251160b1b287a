package com.telralor.game.ui.main.bid;

import android.view.View;

class BidPublishPriceClickListener implements View.OnClickListener {

    final BidPublishFragment fragment;

    BidPublishPriceClickListener(BidPublishFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Routes the click to the fragment's handler, which receives the clicked view.
        this.fragment.onButtonClick(v);
    }
}
