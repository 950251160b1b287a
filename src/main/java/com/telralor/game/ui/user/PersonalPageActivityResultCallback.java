package com.telralor.game.ui.user;

import android.content.Intent;
import android.view.View;

import com.telralor.game.roots.FragmentRoot;

/**
 * The remembered click is replayed only for request 257 with result 1. Returning false leaves the
 * result open for other handlers.
 */
class PersonalPageActivityResultCallback implements FragmentRoot.ActivityResultCallback {
    final PersonalPageFragment fragment;
    final View view;

    PersonalPageActivityResultCallback(PersonalPageFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 257 && resultCode == 1) {
            this.fragment.handleClick(this.view);
        }

        return false;
    }
}
