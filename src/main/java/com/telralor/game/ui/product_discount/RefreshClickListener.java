/*
 * Title-bar reload button for DiscountProductsFragment; each click reloads the goods through
 * loadGoods(true).
 */
package com.telralor.game.ui.product_discount;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {

    final DiscountProductsFragment owner;

    RefreshClickListener(DiscountProductsFragment owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
        owner.loadGoods(true);
    }
}
