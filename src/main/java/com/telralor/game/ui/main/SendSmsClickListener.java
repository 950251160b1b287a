/*
 * Forwards a click on the view it is attached to straight to the fragment's submitSelection. The
 * listener keeps no state of its own.
 */
package com.telralor.game.ui.main;

import android.view.View;

/**
 * The search button of ItemCategoryAdvancedListFragment: looks for sellers of the ticked items.
 */
class SendSmsClickListener implements View.OnClickListener {
    final ItemCategoryAdvancedListFragment fragment;

    SendSmsClickListener(ItemCategoryAdvancedListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.submitSelection();
    }
}
