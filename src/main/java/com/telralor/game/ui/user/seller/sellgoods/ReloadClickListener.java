/*
 * Opens the sales guarantee page by reaching the fragment that owns the item type adapter through
 * the adapter's outer field; the adapter itself is left unchanged.
 */
package com.telralor.game.ui.user.seller.sellgoods;

import android.view.View;

/**
 * The "需要开通vip" link of the item types: opens the sales guarantee page.
 */
class ReloadClickListener implements View.OnClickListener {
    final SelectItemTypesFragment.ItemTypeAdapter adapter;

    ReloadClickListener(SelectItemTypesFragment.ItemTypeAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.outer.openSaleEnsure();
    }
}
