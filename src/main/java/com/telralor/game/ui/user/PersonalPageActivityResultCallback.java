/*
 * Replays a click after login. It keeps the clicked view and, when the login activity returns
 * RESULT_LOGGED_IN for REQUEST_LOGIN, passes that view to handleClick again; it returns false for
 * every result.
 */
package com.telralor.game.ui.user;

import android.content.Intent;
import android.view.View;

import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.login.LoginActivity;

class PersonalPageActivityResultCallback implements FragmentRoot.ActivityResultCallback {
    final PersonalPageFragment fragment;
    final View view;

    PersonalPageActivityResultCallback(PersonalPageFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == LoginActivity.REQUEST_LOGIN && resultCode == LoginActivity.RESULT_LOGGED_IN) {
            this.fragment.handleClick(this.view);
        }

        return false;
    }
}
