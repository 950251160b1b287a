/*
 * Click handler for the delete-picture button on the registration form; it drops the chosen
 * picture and shows the add button again.
 */
package com.telralor.game.ui.main.ModelMatch;

import android.view.View;

final class PicDelClickListener implements View.OnClickListener {
    final JoinModelMatchFgt fragment;
    
    PicDelClickListener(JoinModelMatchFgt fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(View v) {
        fragment.clearPicture();
    }
}
