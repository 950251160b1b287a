/*
 * Click handler for the picture grid that picks an action from the index stored in the clicked
 * view's tag.
 */
package com.telralor.game.ui.user.seller.sellgoods;

import android.view.View;

class PictureItemClickListener implements View.OnClickListener {

    final EditSelectPictureFragment fragment;

    PictureItemClickListener(EditSelectPictureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        int index = (Integer) v.getTag();
        // An index at or past pictureCount is the add slot; with 3 pictures, tags 0 to 2 open a
        // preview and tag 3 opens the picker.
        if (index >= fragment.pictureCount) {
            fragment.openPicker();
        } else {
            fragment.previewPicture(index);
        }
    }
}
