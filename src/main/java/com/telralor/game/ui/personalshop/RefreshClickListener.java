/*
 * Click handler that calls refreshData(true) on its PersonalShopFragment, the same call a
 * pull-to-refresh makes.
 */
package com.telralor.game.ui.personalshop;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {

    final PersonalShopFragment owner;

    RefreshClickListener(PersonalShopFragment owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
        owner.refreshData(true);
    }
}
