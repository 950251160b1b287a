/*
 * Checkbox listener for one row of the DD state list. It copies the new checked state onto that
 * row's DdOrderItem, then reports the row position, item and state to the fragment.
 */
package com.telralor.game.ui.user.seller;

import android.widget.CompoundButton;

import com.telralor.game.ui.user.player.OrderInfo;

class OrderCheckListener implements android.widget.CompoundButton.OnCheckedChangeListener {
    final SellerDDDetailFragment.StateListAdapter parentAdapter;
    final OrderInfo.DdOrderItem order;
    final int position;

    OrderCheckListener(SellerDDDetailFragment.StateListAdapter stateadapter, OrderInfo.DdOrderItem dditem, int i) {
        parentAdapter = stateadapter;
        order = dditem;
        position = i;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
        if (flag) {
            // The item's flag is set before updateSelection runs, so the fragment already sees the
            // changed item.
            order.checked = true;
            parentAdapter.fragment.updateSelection(position, order, true);
        } else {
            order.checked = false;
            parentAdapter.fragment.updateSelection(position, order, false);
        }
    }
}
