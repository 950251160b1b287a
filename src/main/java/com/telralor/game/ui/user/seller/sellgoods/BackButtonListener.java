/*
 * Click handler that makes the host activity of a CustomTaoCanProductFragment go back, the same as
 * a back key press.
 */
package com.telralor.game.ui.user.seller.sellgoods;

import android.view.View;

class BackButtonListener implements View.OnClickListener {

    final CustomTaoCanProductFragment fragment;

    BackButtonListener(CustomTaoCanProductFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getActivity().onBackPressed();
    }
}
