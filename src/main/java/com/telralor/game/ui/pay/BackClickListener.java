/*
 * Handles the pay screen's back button by marking the host activity's result as cancelled, then
 * running its normal back handling and finishing it.
 */
package com.telralor.game.ui.pay;

import android.app.Activity;
import android.view.View;

class BackClickListener implements View.OnClickListener {

    final PayGoodsFragment fragment;

    BackClickListener(PayGoodsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getActivity().setResult(Activity.RESULT_CANCELED);
        fragment.getActivity().onBackPressed();
        fragment.getActivity().finish();
    }
}
