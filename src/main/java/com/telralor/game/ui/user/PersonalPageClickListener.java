/*
 * Forwards every click on the personal page to the fragment's onClickView, along with the clicked
 * view.
 */
package com.telralor.game.ui.user;

import android.view.View;

class PersonalPageClickListener implements View.OnClickListener {
    final PersonalPageFragment fragment;

    PersonalPageClickListener(PersonalPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.onClickView(v);
    }
}
