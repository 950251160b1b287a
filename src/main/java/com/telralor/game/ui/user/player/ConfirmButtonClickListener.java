package com.telralor.game.ui.user.player;

import android.view.View;
import android.widget.Button;

/**
 * Shows the SMS confirmation for the order of {@link PlayerOrderDetailFgt}.
 */
class ConfirmButtonClickListener implements View.OnClickListener {
    final PlayerOrderDetailFgt fragment;
    final Button button;

    ConfirmButtonClickListener(PlayerOrderDetailFgt fragment, Button button) {
        this.fragment = fragment;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        // The button is kept so it can be hidden later.
        OrderMsgHelper.showSmsConfirm(fragment, fragment.rootView, OrderMsgHelper.TYPE_ASK_SELLER_TO_SEND, fragment.order.orderNo, new ConfirmResultListener(this));
    }
}
