/*
 * Calls showEditTaocan on the custom package form each time the bound view is clicked.
 */
package com.telralor.game.ui.user.seller.sellgoods;

import android.view.View;

/**
 * Forwards a click on the bound view to the fragment's package editor.
 */
class TaocanEditClickListener implements View.OnClickListener {

    final CustomTaoCanProductFragment fragment;

    TaocanEditClickListener(CustomTaoCanProductFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Shares a single fragment reference, so its state is read when the click happens.
     */
    @Override
    public void onClick(View v) {
        fragment.showEditTaocan();
    }
}
