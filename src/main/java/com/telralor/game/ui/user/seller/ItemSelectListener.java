/*
 * Check-change handler for one list row: it copies the new checked state into the row item's
 * selected flag, then reports position, item and state to the fragment through updateSelection.
 */
package com.telralor.game.ui.user.seller;

import android.widget.CompoundButton;

import com.telralor.game.ui.user.player.OrderInfo.DdOrderItem;

class ItemSelectListener implements CompoundButton.OnCheckedChangeListener {

    /**
     * Item and index are fixed at construction, so the listener always reports the row it was made
     * for.
     */
    DdOrderItem mItem;
    int mPosition;
    private final SellerDDDetailFragment.StateListAdapter owner;

    public ItemSelectListener(SellerDDDetailFragment.StateListAdapter owner, DdOrderItem item, int position) {
        this.owner = owner;
        mItem = item;
        mPosition = position;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // selected is written before updateSelection, so the fragment receives an item whose
            // flag already matches.
            mItem.selected = true;
            owner.fragment.updateSelection(mPosition, mItem, true);
        } else {
            mItem.selected = false;
            owner.fragment.updateSelection(mPosition, mItem, false);
        }
    }
}
