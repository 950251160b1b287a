package com.telralor.game.ui.user.player;

import android.content.Intent;
import android.view.View;

import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.logic.user.role.RoleInfo;
import com.telralor.game.ui.buy.BuyGoodsBaseFragment;

/**
 * Opens ManageGameRoleActivity in set-default mode for this role's game; the result comes back to
 * root under request code REQUEST_SWITCH_ROLE.
 */
final class RoleDefaultClickListener implements View.OnClickListener {
    final FragmentRoot root;
    final RoleInfo role;

    RoleDefaultClickListener(FragmentRoot root, RoleInfo role) {
        this.root = root;
        this.role = role;
    }

    @Override
    public void onClick(View v) {
        Intent it = new Intent(root.getActivity(), ManageGameRoleActivity.class);
        it.putExtra(ManageGameRoleActivity.EXTRA_ACTION, ManageGameRoleActivity.ACTION_SELECT);
        it.putExtra(ManageGameRoleActivity.EXTRA_GAME_TAG, this.role.gameTag);
        it.putExtra(ManageGameRoleActivity.EXTRA_SET_ROLE_DEFAULT, true);
        // Started from the fragment rather than the activity so that root's onActivityResult
        // receives REQUEST_SWITCH_ROLE.
        root.startActivityForResult(it, BuyGoodsBaseFragment.REQUEST_SWITCH_ROLE);
    }
}
