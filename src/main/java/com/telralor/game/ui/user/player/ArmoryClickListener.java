/*
 * Opens an external character profile page for one role when its view is clicked, building the
 * address from the role's server and role name.
 */
package com.telralor.game.ui.user.player;

import android.view.View;

import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.logic.user.role.RoleInfo;
import com.telralor.game.util.AppUtils;

final class ArmoryClickListener implements View.OnClickListener {
    final RoleInfo role;
    final FragmentRoot root;

    ArmoryClickListener(RoleInfo role, FragmentRoot root) {
        this.role = role;
        this.root = root;
    }

    @Override
    public void onClick(View v) {
        // The server fills the first %s and the role name the second; both are inserted as given,
        // without any encoding.
        String urlString = String.format("http://www.battlenet.com.cn/wow/zh/character/%s/%s/advanced", role.server, role.roleName);
        AppUtils.openUrl(root.getActivity(), root, urlString);
    }
}
