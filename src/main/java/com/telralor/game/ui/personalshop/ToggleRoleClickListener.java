/*
 * Flips the own-role setting by passing the opposite of the checkbox's current state to
 * PersonalShopFragment.setUseMyRole.
 */
package com.telralor.game.ui.personalshop;

import android.view.View;

class ToggleRoleClickListener implements View.OnClickListener {

    final PersonalShopFragment owner;

    ToggleRoleClickListener(PersonalShopFragment owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
        owner.setUseMyRole(!owner.useMyRoleCheckBox.isChecked());
    }
}
