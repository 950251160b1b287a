/*
 * Flips the auto-login option when clicked.
 */
package com.telralor.game.ui.user;

import android.view.View;
import android.widget.CheckBox;

import com.telralor.game.GameApp;

class PersonalInfoManageToggleListener implements View.OnClickListener {
    final PersonalInfoManageFgt fragment;
    final CheckBox checkBox;

    PersonalInfoManageToggleListener(PersonalInfoManageFgt fragment, CheckBox checkBox) {
        this.fragment = fragment;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View v) {
        // The new state is the inverse of the stored isAutoLogin setting, not of the check box.
        // For example, with auto-login on, the box is unchecked and false is saved through
        // setOptionChecked.
        boolean toggleState = GameApp.getShopManager(fragment.getActivity()).isAutoLogin()
                ? false : true;

        if (toggleState) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }

        GameApp.getShopManager(fragment.getActivity()).setOptionChecked(toggleState);
    }
}
