/*
 * Closes the activity that hosts the game picker fragment and reports the result as cancelled.
 */
package com.telralor.game.ui.user.seller.sellgoods;

import android.app.Activity;
import android.view.View;

/**
 * Title bar action of the game picker: leaves the publish wizard as cancelled.
 */
class CancelClickListener implements View.OnClickListener {
    final SelectGameForProductFragment fragment;

    CancelClickListener(SelectGameForProductFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The result is set before finish so that the launching screen receives RESULT_CANCELED
        // when this activity closes.
        fragment.getActivity().setResult(Activity.RESULT_CANCELED);
        fragment.getActivity().finish();
    }
}
