package com.telralor.game.ui.user.player;

import android.view.View;

import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.logic.user.role.RoleInfo;
import com.telralor.game.util.AppUtils;

/**
 * Despite its name, this opens an SMS to the role's phone rather than copying anything.
 */
final class ContactCopyClickListener implements View.OnClickListener {
    final FragmentRoot root;
    final RoleInfo role;

    ContactCopyClickListener(FragmentRoot root, RoleInfo role) {
        this.root = root;
        this.role = role;
    }

    @Override
    public void onClick(View v) {
        AppUtils.sendSms(root.getActivity(), this.role.phone);
    }
}
