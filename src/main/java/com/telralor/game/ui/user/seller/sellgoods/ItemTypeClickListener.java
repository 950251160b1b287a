/*
 * Turns a tap in the item type list into an opened product. The fragment's adapter maps the tapped
 * position to a ProductItem, and openSubItem is called only when that entry is not null.
 */
package com.telralor.game.ui.user.seller.sellgoods;

import android.view.View;
import android.widget.AdapterView;

import com.telralor.game.home.catalog.ProductItem;

/**
 * Maps a tapped row of the item types to its product entry and opens it; header rows are ignored.
 */
class ItemTypeClickListener implements AdapterView.OnItemClickListener {
    final SelectItemTypesFragment fragment;

    ItemTypeClickListener(SelectItemTypesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ProductItem item = fragment.adapter.getEntry(position);
        if (item != null) {
            fragment.openSubItem(item);
        }
    }
}
