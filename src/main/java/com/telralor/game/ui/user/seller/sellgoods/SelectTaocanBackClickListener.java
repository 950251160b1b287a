/*
 * Click handler that reaches through the adapter's outer reference and calls openSaleEnsure() on
 * the enclosing object.
 */
package com.telralor.game.ui.user.seller.sellgoods;

import android.view.View;

class SelectTaocanBackClickListener implements View.OnClickListener {
    final SelectTaocanSubItemFragment.SubItemAdapter parent;

    SelectTaocanBackClickListener(SelectTaocanSubItemFragment.SubItemAdapter parent) { this.parent = parent; }

    @Override
	public void onClick(View v) {
		this.parent.outer.openSaleEnsure();
	}
}
