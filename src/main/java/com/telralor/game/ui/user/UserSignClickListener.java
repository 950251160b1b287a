/*
 * Passes clicks on the sign button to the fragment's onSignClicked.
 */
package com.telralor.game.ui.user;

import android.view.View;

class UserSignClickListener implements View.OnClickListener {
    final UserSignFgt fragment;

    UserSignClickListener(UserSignFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.onSignClicked();
    }
}
