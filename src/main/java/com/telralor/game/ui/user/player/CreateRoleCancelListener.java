/*
 * Cancels role creation by setting RESULT_CANCELED before going back, so the result is already in
 * place when the activity closes.
 */
package com.telralor.game.ui.user.player;

import android.app.Activity;
import android.view.View;

class CreateRoleCancelListener implements View.OnClickListener {
    final CreateRoleFragment fragment;

    CreateRoleCancelListener(CreateRoleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.getActivity().setResult(Activity.RESULT_CANCELED);
        this.fragment.getActivity().onBackPressed();
    }

}
