/*
 * Reads the role's phone at click time and passes it, with the fragment's activity, to
 * AppUtils.sendSms, so a change to role.phone after construction is still used.
 */
package com.telralor.game.ui.user.player;

import android.view.View;

import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.logic.user.role.RoleInfo;
import com.telralor.game.util.AppUtils;

/**
 * Opens an SMS to the role's phone.
 */
final class SmsRoleClickListener implements View.OnClickListener {
    final FragmentRoot root;
    final RoleInfo role;

    SmsRoleClickListener(FragmentRoot root, RoleInfo role) {
        this.root = root;
        this.role = role;
    }

    @Override
    public void onClick(View v) {
        AppUtils.sendSms(root.getActivity(), this.role.phone);
    }
}
