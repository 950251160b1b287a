/*
 * Maps the order's integer state to a fixed Chinese label and writes it into the order_status
 * TextView under the given root.
 */
package com.telralor.game.ui.user.player;

import android.view.View;
import android.widget.TextView;

import com.telralor.game.wow.R;

/**
 * Shows the state of a seller's order in its status panel.
 */
public class OrderStatusBinder {

    /** 1 waits to be sent, 2 waits for the buyer's confirmation, 3 is done, 99 and 100 are refunds. */
    public static void bind(View root, OrderInfo order) {
        String text;
        switch (order.state) {
            case 1:
                text = "待发货";
                break;
            case 2:
                text = "待确认";
                break;
            case 3:
                text = "已完成";
                break;
            case 99:
                text = "退款中";
                break;
            case 100:
                text = "已退款";
                break;
            // Every other value, including 0, shows 待付款 (awaiting payment), so the text is never
            // left blank.
            default:
                text = "待付款";
                break;
        }
        ((TextView) root.findViewById(R.id.order_status)).setText(text);
    }
}
