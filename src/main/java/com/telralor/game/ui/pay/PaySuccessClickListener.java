/*
 * Routes every click on the success fragment's views to its onViewClicked, which decides what to
 * do from the view it is given.
 */
package com.telralor.game.ui.pay;

import android.view.View;

class PaySuccessClickListener implements View.OnClickListener {

    final PaySuccessFragment fragment;

    PaySuccessClickListener(PaySuccessFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.onViewClicked(v);
    }
}
