/*
 * Click handler that opens the SMS confirm prompt for the fragment's order as TYPE_NOTIFY_BUYER.
 * It passes a ConfirmButtonCallback that hides this listener's button once the result is a
 * success.
 */
package com.telralor.game.ui.user.seller;

import android.view.View;
import android.widget.Button;

import com.telralor.game.ui.user.player.OrderMsgHelper;

class ConfirmButtonClickListener implements View.OnClickListener {

    private final SellerOrderDetailFgt fgt;

    /**
     * Package-visible so ConfirmButtonCallback can hide it after a successful result.
     */
    final Button button;

    public ConfirmButtonClickListener(SellerOrderDetailFgt fgt, Button button) {
        this.fgt = fgt;
        this.button = button;
    }

    @Override
    public void onClick(View view) {

        OrderMsgHelper.showSmsConfirm(fgt, fgt.rootView, OrderMsgHelper.TYPE_NOTIFY_BUYER,
                fgt.order.orderNo, new ConfirmButtonCallback(this));
    }
}
