/*
 * Passes picture selections from the picture picker back to PublishShouGouBaseFgt.
 */
package com.telralor.game.ui.user.shoujin;

import com.telralor.game.ui.user.seller.sellgoods.EditSelectPictureFragment;

class PictureSelectListener implements EditSelectPictureFragment.SelectCallback {
    final PublishShouGouBaseFgt fragment;

    PictureSelectListener(PublishShouGouBaseFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean isSelectionEnabled() {
        // Selection is allowed only while the fragment is active.
        return fragment.isActive();
    }

    @Override
    public void onPicturesSelected(String[] pictures) {
        // The array of selected pictures is handed over as received.
        fragment.onPicturesChanged(pictures);
    }
}
