/*
 * Waits for the login screen's result. When the request is REQUEST_LOGIN and the result is
 * RESULT_LOGGED_IN, it opens the main page entry that was tapped before login. It returns false in
 * both cases.
 */
package com.telralor.game.ui.main;

import android.content.Intent;

import com.telralor.game.chongnengbase.ui.TipsTextView;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.login.LoginActivity;

class LoginResultListener implements FragmentRoot.ActivityResultCallback {
    final MainPageFragment fragment;
    final TipsTextView view;

    LoginResultListener(MainPageFragment fragment, TipsTextView view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == LoginActivity.REQUEST_LOGIN && resultCode == LoginActivity.RESULT_LOGGED_IN) {
            fragment.openEntry(view);
        }
        return false;
    }
}
