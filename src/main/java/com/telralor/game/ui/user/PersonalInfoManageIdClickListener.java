/*
 * Routes a click to openItem using the clicked view's id, so one instance can serve several rows.
 */
package com.telralor.game.ui.user;

import android.view.View;

class PersonalInfoManageIdClickListener implements View.OnClickListener {
    final PersonalInfoManageFgt fragment;

    PersonalInfoManageIdClickListener(PersonalInfoManageFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.openItem(v.getId());
    }
}
