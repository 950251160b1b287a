/*
 * Forwards every finished edit of the game filter text to the owning fragment's onFilterChanged,
 * except while the owner's updatingGames flag is true; the other two watcher callbacks do nothing.
 */
package com.telralor.game.ui.product_discount;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Picking another game in the game filter reloads the list; text set while the game names are
 * being filled in is ignored.
 */
class GameInputWatcher implements TextWatcher {

    final DiscountProductsFragment owner;

    GameInputWatcher(DiscountProductsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (!owner.updatingGames) {
            owner.onFilterChanged();
        }
    }
}
