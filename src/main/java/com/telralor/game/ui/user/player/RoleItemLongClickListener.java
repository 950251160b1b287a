/*
 * Builds a fresh popup for each long press and stores it with its anchor row in the fragment, so
 * the fragment can close it later.
 */
package com.telralor.game.ui.user.player;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.telralor.game.wow.R;

/**
 * A long press on a role (manage mode) shows a popup under the row that makes it the default
 * role of its game; back or a tap outside closes it.
 */
class RoleItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final ManageGameRoleFragment fragment;

    RoleItemLongClickListener(ManageGameRoleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, long id) {
        // Any popup still open from an earlier long press is closed first, so at most one is
        // shown.
        fragment.closePopup();
        View content = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.role_manage_popup, null);
        content.findViewById(R.id.role_set_default_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.closePopup();
                // The row view and position are captured from the long press and passed with true
                // to make the role the default.
                fragment.selectRole(view, position, true);
            }
        });
        PopupWindow popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(0));
        popup.setOutsideTouchable(true);
        fragment.popupWindow = popup;
        fragment.anchorView = view;
        // The offsets place the popup at the row's horizontal middle, half a row above its bottom;
        // e.g. a 600 by 120 row gives 300 and -60.
        popup.showAsDropDown(view, view.getWidth() / 2, -view.getHeight() / 2);
        // Returning true consumes the press so that no item click follows it.
        return true;
    }
}
