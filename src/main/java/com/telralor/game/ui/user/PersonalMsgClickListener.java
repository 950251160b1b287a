/*
 * Reloads the message list whenever its view is clicked.
 */
package com.telralor.game.ui.user;

import android.view.View;

class PersonalMsgClickListener implements View.OnClickListener {
    final PersonalMsgFgt fragment;

    PersonalMsgClickListener(PersonalMsgFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.reload();
    }
}
