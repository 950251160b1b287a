/*
 * Calls submit on the given CustomTaoCanProductFragment for every click, whatever view was
 * clicked.
 */
package com.telralor.game.ui.user.seller.sellgoods;

import android.view.View;

/**
 * Routes a click straight to the fragment's submit.
 */
class TaocanProductSubmitClickListener implements View.OnClickListener {

    /**
     * Set once at construction.
     */
    final CustomTaoCanProductFragment fragment;

    TaocanProductSubmitClickListener(CustomTaoCanProductFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.submit();
    }
}
