/*
 * Click handler that first calls the picture fragment's callback and then leaves the screen with a
 * back press.
 */
package com.telralor.game.ui.user.seller.sellgoods;

import android.view.View;

class PictureDoneListener implements View.OnClickListener {

    final EditSelectPictureFragment fragment;

    PictureDoneListener(EditSelectPictureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The callback is called before navigating back.
        fragment.notifyCallback();
        fragment.getActivity().onBackPressed();
    }
}
