/*
 * Forwards a click on the create button to CreateRoleFragment.submitCreateRole, which does the
 * submission itself.
 */
package com.telralor.game.ui.user.player;

import android.view.View;

class CreateRoleClickListener implements View.OnClickListener {
    final CreateRoleFragment fragment;

    CreateRoleClickListener(CreateRoleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.submitCreateRole();
    }
}
