/*
 * Submits the withdrawal info form on click; the clicked view is not used.
 */
package com.telralor.game.ui.user;

import android.view.View;

class PersonalWithdrawInfoClickListener implements View.OnClickListener {
    final PersonalWithdrawInfoEditFgt fragment;

    PersonalWithdrawInfoClickListener(PersonalWithdrawInfoEditFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View param) {
        fragment.submit();
    }
}
