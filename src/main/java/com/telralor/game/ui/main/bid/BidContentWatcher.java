/*
 * Passes only the new text's length to updateHint on each change. The text itself is not kept.
 */
package com.telralor.game.ui.main.bid;

import com.telralor.game.chongnengbase.ui.EditDelCtrl;

/**
 * Shows the remaining characters of the bid content as it is typed.
 */
class BidContentWatcher implements EditDelCtrl.EditDelListener {

    final BidPublishFragment fragment;

    BidContentWatcher(BidPublishFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTextChanged(String text) {
        this.fragment.updateHint(text.length());
    }
}
