/*
 * Opens the publish screen for a product chosen in the PublishConfirm list, ignoring taps on title
 * rows.
 */
package com.telralor.game.ui.user.shoujin;

import android.view.View;
import android.widget.AdapterView;

class PublishConfirmItemClickListener implements AdapterView.OnItemClickListener {
    final PublishConfirm confirm;

    PublishConfirmItemClickListener(PublishConfirm confirm) {
        this.confirm = confirm;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Title rows have no item behind them, so they are filtered out before the view tag is
        // read.
        if (confirm.productAdapter.isTitleRow(position)) {
            return;
        }

        // The item comes from the tapped row's tag, not from the position. The adapter must store
        // a ShougouInfo as the tag of every non-title row, or this cast fails.
        ShougouInfo item = (ShougouInfo) view.getTag();

        confirm.openPublishFragment(item);
    }
}
