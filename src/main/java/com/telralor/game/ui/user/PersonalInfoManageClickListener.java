/*
 * Asks the fragment to confirm signing out on any click; nothing is logged out here.
 */
package com.telralor.game.ui.user;

import android.view.View;

class PersonalInfoManageClickListener implements View.OnClickListener {
    final PersonalInfoManageFgt fragment;

    PersonalInfoManageClickListener(PersonalInfoManageFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.confirmSignOut();
    }
}
