/*
 * Opens the sub-item for a tapped list row, looking up the row in the fragment's adapter by its
 * position.
 */
package com.telralor.game.ui.user.seller.sellgoods;

import android.view.View;
import android.widget.AdapterView;

import com.telralor.game.home.catalog.ProductItem;

class SelectTaocanItemClickListener implements AdapterView.OnItemClickListener {
    final SelectTaocanSubItemFragment fragment;

    SelectTaocanItemClickListener(SelectTaocanSubItemFragment fragment) { this.fragment = fragment; }

    @Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ProductItem item = this.fragment.adapter.getEntry(position);
		// A position with no entry in the adapter is ignored.
		if (item != null) {
			this.fragment.openSubItem(item);
		}
	}
}
