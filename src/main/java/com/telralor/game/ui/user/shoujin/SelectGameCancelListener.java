/*
 * Closes the game selection screen with a cancelled result when the cancel button is clicked.
 */
package com.telralor.game.ui.user.shoujin;

import android.app.Activity;
import android.view.View;

class SelectGameCancelListener implements View.OnClickListener {
    final SelectGameForShouJinFgt fragment;

    SelectGameCancelListener(SelectGameForShouJinFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The result has to be set before finish() so that the calling activity receives
        // RESULT_CANCELED.
        fragment.getActivity().setResult(Activity.RESULT_CANCELED);
        fragment.getActivity().finish();
    }
}
