/*
 * Forwards a tap on an item row to the adapter, which receives the item, its position and the
 * check box. The listener never changes the box itself.
 */
package com.telralor.game.ui.main;

import android.view.View;
import android.widget.CheckBox;

import com.telralor.game.listing.SpecialItemList;

/**
 * A tap on an item row toggles its check box through the adapter's selection rules.
 */
class CategoryItemClickListener implements View.OnClickListener {
    final ItemCategoryAdvancedListFragment.CategoryItemAdapter adapter;
    final SpecialItemList.GroupItem item;
    final int position;
    final CheckBox checkBox;

    CategoryItemClickListener(ItemCategoryAdvancedListFragment.CategoryItemAdapter adapter, SpecialItemList.GroupItem item, int position, CheckBox checkBox) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View view) {
        // The wanted state is the opposite of what the box shows at tap time. Whether the box is
        // then updated is left to onItemChecked.
        adapter.onItemChecked(item, position, checkBox, !checkBox.isChecked());
    }
}
