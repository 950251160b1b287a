/*
 * Submits the currently selected avatar when its view is clicked.
 */
package com.telralor.game.ui.user;

import android.view.View;

class PersonalHeadSetClickListener implements View.OnClickListener {
    final PersonalHeadSetFgt fragment;

    PersonalHeadSetClickListener(PersonalHeadSetFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.submitHead();
    }
}
