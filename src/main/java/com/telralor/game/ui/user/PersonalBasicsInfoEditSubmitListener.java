/*
 * Starts saving the edited basic info on any click of the view it is attached to.
 */
package com.telralor.game.ui.user;

import android.view.View;

class PersonalBasicsInfoEditSubmitListener implements View.OnClickListener {
    final PersonalBasicsInfoEditFgt fragment;

    PersonalBasicsInfoEditSubmitListener(PersonalBasicsInfoEditFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.saveInfo();
    }
}
