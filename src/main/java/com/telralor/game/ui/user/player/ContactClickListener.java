/*
 * Dials the phone number stored on the role when its view is clicked, using the activity of the
 * hosting fragment root.
 */
package com.telralor.game.ui.user.player;

import android.view.View;

import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.logic.user.role.RoleInfo;
import com.telralor.game.util.AppUtils;

final class ContactClickListener implements View.OnClickListener {
    final FragmentRoot root;
    final RoleInfo role;

    ContactClickListener(FragmentRoot root, RoleInfo role) {
        this.root = root;
        this.role = role;
    }

    @Override
    public void onClick(View v) {
        AppUtils.dial(root.getActivity(), this.role.phone);
    }
}
