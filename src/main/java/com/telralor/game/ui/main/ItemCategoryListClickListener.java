/*
 * Opens the product item tapped in a category list, through ItemFragmentLauncher, using the item's
 * own UI type and no filter.
 */
package com.telralor.game.ui.main;

import android.view.View;
import android.widget.AdapterView;

import com.telralor.game.home.catalog.ProductItem;

class ItemCategoryListClickListener implements AdapterView.OnItemClickListener {
    final ItemCategoryListFragment fragment;

    ItemCategoryListClickListener(ItemCategoryListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Title rows open nothing, so only other rows reach the cast to ProductItem.
        if (fragment.adapter.isTitle(i)) {
            return;
        }
        ProductItem item = (ProductItem)fragment.adapter.getItem(i);
        ItemFragmentLauncher.openItemFragment(fragment, item, item.getUiType(), null);
    }
}
