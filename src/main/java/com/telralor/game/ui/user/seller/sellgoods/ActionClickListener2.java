package com.telralor.game.ui.user.seller.sellgoods;

import android.view.View;

/**
 * Routes a click straight to the fragment's submit.
 */
class ActionClickListener2 implements View.OnClickListener {

    final CustomTaoCanProductFragment fragment;

    ActionClickListener2(CustomTaoCanProductFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.submit();
    }
}
