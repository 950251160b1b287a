/*
 * Click handler for the add-picture button on the registration form; it starts the picture
 * selector through the fragment.
 */
package com.telralor.game.ui.main.ModelMatch;

import android.view.View;

final class PicAddClickListener implements View.OnClickListener {
    final JoinModelMatchFgt fragment;
    
    PicAddClickListener(JoinModelMatchFgt fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(View v) {
        fragment.pickPicture();
    }
}
