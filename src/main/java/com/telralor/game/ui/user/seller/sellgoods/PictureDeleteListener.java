/*
 * Click handler that removes one picture from an EditSelectPictureFragment, taking the picture's
 * position from the tag of the clicked view.
 */
package com.telralor.game.ui.user.seller.sellgoods;

import android.view.View;

class PictureDeleteListener implements View.OnClickListener {

    final EditSelectPictureFragment fragment;

    PictureDeleteListener(EditSelectPictureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The view's tag must hold an Integer, or this cast fails at click time.
        int index = (Integer) v.getTag();
        fragment.removePicture(index);
    }
}
