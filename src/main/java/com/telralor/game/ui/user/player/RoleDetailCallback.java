/*
 * Carries the tapped role and its adapter position through the detail request, then asks the
 * fragment to select that row.
 */
package com.telralor.game.ui.user.player;

import android.view.View;

import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.logic.user.role.RoleInfo;

/**
 * The detail of the tapped role is loaded: the role is selected (and made the default role when
 * the screen sets defaults); a failure shows the message.
 */
class RoleDetailCallback implements ApiConfig.ApiResultCallback {
    final ManageGameRoleFragment fragment;
    final RoleInfo info;
    final int index;

    RoleDetailCallback(ManageGameRoleFragment fragment, RoleInfo info, int index) {
        this.fragment = fragment;
        this.info = info;
        this.index = index;
    }

    @Override
    public void onResult(int status, String msg) {
        // A result that arrives after the fragment closed is dropped before the loading view is
        // touched.
        if (!fragment.isActive()) {
            return;
        }
        fragment.showLoading(false, false);
        // Any status other than 1 is a failure and shows the server's message.
        if (status != 1) {
            ToastUtil.show(fragment.getActivity(), msg);
            return;
        }
        // getChildAt takes a child index, not an adapter position; e.g. index 7 with first visible
        // position 5 gives child 2. A row scrolled out of view gives null, and nothing is
        // selected.
        View row = fragment.roleListView.getChildAt(index - fragment.roleListView.getFirstVisiblePosition());
        if (row != null) {
            fragment.selectRole(row, index, fragment.setRoleDefault);
        }
    }
}
