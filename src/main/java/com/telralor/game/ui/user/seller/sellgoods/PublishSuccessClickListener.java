/*
 * One instance serves several links on the success page: it forwards the clicked view to
 * onNavClick, which must tell the links apart by that view.
 */
package com.telralor.game.ui.user.seller.sellgoods;

import android.view.View;

/**
 * Shared by the four next-step links of the success page.
 */
class PublishSuccessClickListener implements View.OnClickListener {
    final PublishSuccessFragment fragment;

    PublishSuccessClickListener(PublishSuccessFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.onNavClick(v);
    }
}
