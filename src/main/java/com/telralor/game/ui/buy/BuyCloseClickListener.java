/*
 * Cancels a purchase screen: it hides the soft keyboard, marks the host activity's result as
 * cancelled and goes back.
 */
package com.telralor.game.ui.buy;

import android.view.View;

import com.telralor.game.util.InputMethodHelper;
import android.app.Activity;

class BuyCloseClickListener implements View.OnClickListener {
    final BuyGoodsBaseFragment fragment;

    BuyCloseClickListener(BuyGoodsBaseFragment owner) {
        this.fragment = owner;
    }

    public void onClick(View v) {
        InputMethodHelper.setSoftInputVisible(this.fragment.rootView, false);
        // The result is set before going back, so it is already in place if going back finishes
        // the activity.
        this.fragment.getActivity().setResult(Activity.RESULT_CANCELED);
        this.fragment.getActivity().onBackPressed();
    }
}
