/*
 * Submits the prize claim on click, but only when the fragment's input check passes; otherwise
 * nothing is sent.
 */
package com.telralor.game.ui.user;

import android.view.View;

class ClaimPrizeClickListener implements View.OnClickListener {
    final ClaimPrizeFragment fragment;

    ClaimPrizeClickListener(ClaimPrizeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.checkInput()) {
            fragment.submitClaim();
        }
    }
}
