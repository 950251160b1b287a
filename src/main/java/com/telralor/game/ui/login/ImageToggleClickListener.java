package com.telralor.game.ui.login;

import android.view.View;
import android.widget.ImageView;

/**
 * The password's show button: it swaps itself for the hide button and shows the password. It does
 * not toggle back; the hide button's AltImageToggleClickListener does.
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
        this.fragment.setPasswordShown(true);
    }
}
