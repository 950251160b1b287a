/*
 * Handles the server's reply to a role creation for CreateRoleFragment. Code 1 means success: the
 * role is added to the shop manager and made the default role for its game, and the activity
 * finishes with RESULT_OK. Any other code finishes the activity with RESULT_CANCELED.
 */
package com.telralor.game.ui.user.player;

import android.app.Activity;

import com.telralor.game.GameApp;
import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.logic.user.role.RoleInfo;

class RoleCreatedCallback implements ApiConfig.ApiResultCallback {
    final CreateRoleFragment fragment;
    final RoleInfo role;

    RoleCreatedCallback(CreateRoleFragment fragment, RoleInfo role) {
        this.fragment = fragment;
        this.role = role;
    }

    @Override
    public void onResult(int code, String msg) {
        // A reply that arrives after the fragment is no longer active is dropped, so neither the
        // activity nor the role list is touched.
        if (this.fragment.isActive() == false) {
            return;
        }
        if (code == 1) {
            GameApp.getShopManager(this.fragment.getActivity()).addRole(this.role);
            GameApp.getShopManager(this.fragment.getActivity()).setDefaultRole(this.role.gameTag, this.role.roleId);
            this.fragment.getActivity().setResult(Activity.RESULT_OK);
            this.fragment.getActivity().finish();
        } else {
            this.fragment.getActivity().setResult(Activity.RESULT_CANCELED);
            this.fragment.getActivity().finish();
        }

    }
}
