/*
 * Click handler that opens the publish fragment's picture selector; it does not submit anything
 * itself.
 */
package com.telralor.game.ui.main.bid;

import android.view.View;

class BidPublishSubmitClickListener implements View.OnClickListener {

    final BidPublishFragment fragment;

    BidPublishSubmitClickListener(BidPublishFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.openPicSelector();
    }
}
