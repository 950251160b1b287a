/*
 * Click handler that opens role creation for the game named by the product item, passing the held
 * fragment, its activity and the flag true.
 */
package com.telralor.game.ui.user.player;

import android.view.View;

import com.telralor.game.home.catalog.ProductItem;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.util.AppUtils;

final class CreateRoleListener implements View.OnClickListener {
    final FragmentRoot root;
    final ProductItem role;

    CreateRoleListener(FragmentRoot root, ProductItem role) {
        this.root = root;
        this.role = role;
    }

    @Override
    public void onClick(View v) {
        AppUtils.openCreateRole(root.getActivity(), root, role.gameName, true);
    }
}
