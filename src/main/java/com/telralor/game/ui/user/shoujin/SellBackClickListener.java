/*
 * Sends a click on the sell screen's back button to the activity's normal back handling.
 */
package com.telralor.game.ui.user.shoujin;

import android.view.View;

class SellBackClickListener implements View.OnClickListener {
    final SellProductToPlatformFgt fragment;

    SellBackClickListener(SellProductToPlatformFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.getActivity().onBackPressed();
    }
}
