/*
 * Forwards each expand or collapse of the discount list's game panel to onFilterChanged, which
 * treats a collapsed panel as no game filter.
 */
package com.telralor.game.ui.product_discount;

import com.telralor.game.ui.user.seller.sellgoods.ExpandablePanel;

class GameFilterChangeListener implements ExpandablePanel.ExpandablePanelListener {

    final DiscountProductsFragment owner;

    GameFilterChangeListener(DiscountProductsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onToggled(Object sender, boolean expanded) {
        owner.onFilterChanged();
    }
}
