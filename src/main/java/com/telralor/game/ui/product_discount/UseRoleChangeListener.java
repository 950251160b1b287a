/*
 * Passes every change of the checkbox to the owning fragment's onUseRoleChanged, ignoring the
 * isChecked value it is given.
 */
package com.telralor.game.ui.product_discount;

import android.widget.CompoundButton;

/**
 * Checking or clearing "use my role" reloads the list for my role's side and server, or for all.
 */
class UseRoleChangeListener implements CompoundButton.OnCheckedChangeListener {

    final DiscountProductsFragment owner;

    UseRoleChangeListener(DiscountProductsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        owner.onUseRoleChanged();
    }
}
