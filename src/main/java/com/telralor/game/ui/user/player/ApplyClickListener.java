/*
 * Guards the confirm action: with no role selected it shows a prompt, otherwise it leaves through
 * the activity's back handling.
 */
package com.telralor.game.ui.user.player;

import android.view.View;

import com.telralor.game.chongnengbase.ToastUtil;

/** The confirm button: goes back with the selected role; a role must be selected first. */
class ApplyClickListener implements View.OnClickListener {
    final ManageGameRoleFragment fragment;

    ApplyClickListener(ManageGameRoleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // -1 means no row is selected; returning here keeps the screen open so the user can pick
        // one.
        if (fragment.getSelectedIndex() == -1) {
            ToastUtil.show(fragment.getActivity(), "请先选择角色");
            return;
        }
        fragment.getActivity().onBackPressed();
    }
}
