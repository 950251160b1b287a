/*
 * Calls showInputHelper on the CustomTaoCanProductFragment it was built with, on every click.
 */
package com.telralor.game.ui.user.seller.sellgoods;

import android.view.View;

/**
 * Forwards a click on the bound view to the fragment's input-helper display.
 */
class TaocanInputHelpClickListener implements View.OnClickListener {
    /**
     * Fixed at construction, so one instance always forwards to the same fragment, whichever view
     * it is set on.
     */
    final CustomTaoCanProductFragment fragment;

    TaocanInputHelpClickListener(CustomTaoCanProductFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Takes no account of which view was clicked, so one instance can serve several views.
     */
    @Override
    public void onClick(View v) {
        fragment.showInputHelper();
    }

}
