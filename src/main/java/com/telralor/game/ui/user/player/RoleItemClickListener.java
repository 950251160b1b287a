/*
 * Hands the tapped adapter position to chooseRole; the view and id are not used, so the position
 * alone identifies the role.
 */
package com.telralor.game.ui.user.player;

import android.view.View;
import android.widget.AdapterView;

/** A tap on a role loads its detail, then selects it. */
class RoleItemClickListener implements AdapterView.OnItemClickListener {
    final ManageGameRoleFragment fragment;

    RoleItemClickListener(ManageGameRoleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.chooseRole(position);
    }
}
