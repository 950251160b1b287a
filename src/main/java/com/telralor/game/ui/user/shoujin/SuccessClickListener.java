/*
 * Sends clicks on the success screen's links to SellSuccessFgt.handleNavClick, which picks the
 * target from the clicked view.
 */
package com.telralor.game.ui.user.shoujin;

import android.view.View;

class SuccessClickListener implements View.OnClickListener {
    final SellSuccessFgt fragment;

    SuccessClickListener(SellSuccessFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.handleNavClick(view);
    }
}
