/*
 * Row click handler that asks the order list adapter to open the detail for the row index captured
 * when the listener was created.
 */
package com.telralor.game.ui.user.seller;

import android.view.View;

class PositionClickListener implements View.OnClickListener {

    private final SellerDDFragment.OrderListAdapter owner;
    private int position;

    public PositionClickListener(SellerDDFragment.OrderListAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View view) {

        owner.openDetail(position);
    }
}
