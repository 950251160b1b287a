/*
 * Opens the service page only for the about layout; clicks on the update layout or on any other
 * view do nothing.
 */
package com.telralor.game.ui.user;

import android.view.View;

class PersonalSetClickListener implements View.OnClickListener {
    final PersonalSetFgt fragment;

    PersonalSetClickListener(PersonalSetFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (v != fragment.updateLayout) {
            if (v == fragment.aboutLayout) {
                fragment.openServiceHtml();
            }
        }
    }
}
