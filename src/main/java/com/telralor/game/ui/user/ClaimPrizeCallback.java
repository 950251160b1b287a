/*
 * Handles the server reply to a prize claim. The loading indicator is always cleared; the screen
 * is left only when the call succeeded and the body passes the status check.
 */
package com.telralor.game.ui.user;

import com.telralor.game.data.ResponseListener;
import com.telralor.game.util.AppUtils;

class ClaimPrizeCallback implements ResponseListener {
    final ClaimPrizeFragment fragment;

    ClaimPrizeCallback(ClaimPrizeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean isActive() {
        return this.fragment.isActive();
    }

    @Override
    public void onResponse(Object data, String errorMsg, boolean isSuccess) {
        this.fragment.showLoading(false, true);
        if (!isSuccess) {
            return;
        }

        // The string named errorMsg is what goes to the status check as the body, with no parsed
        // JSON object.
        if (AppUtils.isStatusOk(null, errorMsg)) {
            // The refresh notifier is told about the return from ClaimPrizeFragment before the
            // back press leaves the screen.
            this.fragment.refreshNotifier.onReturnFrom(ClaimPrizeFragment.class);
            this.fragment.getActivity().onBackPressed();
        }
    }
}
