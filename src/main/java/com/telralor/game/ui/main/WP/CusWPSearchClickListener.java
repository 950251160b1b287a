/*
 * Search button handler in the title bar; it submits the ticked options through the fragment's
 * submitSelection.
 */
package com.telralor.game.ui.main.WP;

import android.view.View;

class CusWPSearchClickListener implements View.OnClickListener {
    final CusWPFragment fragment;

    CusWPSearchClickListener(CusWPFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.submitSelection();
    }
}
