/*
 * Forwards a click to the fragment's bind dialog and keeps no state beyond the fragment it was
 * built with.
 */
package com.telralor.game.ui.user.player;

import android.view.View;

/** The title bar's add button: opens the role creation for the chosen game. */
class AddRoleClickListener implements View.OnClickListener {
    final ManageGameRoleFragment fragment;

    AddRoleClickListener(ManageGameRoleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showBindDialog();
    }
}
