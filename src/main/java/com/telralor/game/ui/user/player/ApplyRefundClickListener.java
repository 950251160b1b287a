/*
 * Click handler whose only job is to call submitRefund on the fragment it was built with when the
 * view is tapped.
 */
package com.telralor.game.ui.user.player;

import android.view.View;

class ApplyRefundClickListener implements View.OnClickListener {
    final ApplyRefundFgt fragment;

    ApplyRefundClickListener(ApplyRefundFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.submitRefund();
    }
}
