/*
 * Writes the game name, and the region and server joined by one space, into two TextViews; e.g.
 * region A and server 3 show as "A 3".
 */
package com.telralor.game.ui.user.player;

import android.view.View;
import android.widget.TextView;

import com.telralor.game.wow.R;

/**
 * Shows the game of an order: its name, and the region and server it is traded on.
 */
public class OrderViewBinder {

    public static void bind(View root, OrderInfo order) {
        ((TextView) root.findViewById(R.id.order_detail_game)).setText(order.role.gameName);
        ((TextView) root.findViewById(R.id.order_detail_server)).setText(order.role.region + " " + order.role.server);
    }
}
