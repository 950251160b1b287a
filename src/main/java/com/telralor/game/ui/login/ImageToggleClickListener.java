package com.telralor.game.ui.login;

import android.view.View;
import android.widget.ImageView;

/**
 * Hides one image and shows the other; it does not toggle back, so a second click leaves the state
 * unchanged.
 */
class ImageToggleClickListener implements View.OnClickListener {
    final LoginFragment fragment;
    final ImageView hiddenImage;
    final ImageView shownImage;

    ImageToggleClickListener(LoginFragment fragment, ImageView hiddenImage, ImageView shownImage) {
        this.fragment = fragment;
        this.hiddenImage = hiddenImage;
        this.shownImage = shownImage;
    }

    @Override
    public void onClick(View view) {
        this.hiddenImage.setVisibility(View.GONE);
        this.shownImage.setVisibility(View.VISIBLE);
    }
}
