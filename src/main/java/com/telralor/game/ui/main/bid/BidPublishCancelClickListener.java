/*
 * Click handler that asks the owning publish fragment to remove its currently chosen picture.
 */
package com.telralor.game.ui.main.bid;

import android.view.View;

class BidPublishCancelClickListener implements View.OnClickListener {

    final BidPublishFragment fragment;

    BidPublishCancelClickListener(BidPublishFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.removePicture();
    }
}
