/*
 * Opens a product when a row in the detail list of SelectDetailForShouJinFgt is tapped, using the
 * row position to pick the item from the fragment's items list.
 */
package com.telralor.game.ui.user.shoujin;

import android.view.View;
import android.widget.AdapterView;

class DetailItemClickListener implements AdapterView.OnItemClickListener {
    final SelectDetailForShouJinFgt fragment;

    DetailItemClickListener(SelectDetailForShouJinFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is used directly as an index into fragment.items, so the list adapter must
        // show exactly that list in the same order.
        ShougouInfo item = fragment.items.get(position);
        fragment.openProduct(item);
    }
}
