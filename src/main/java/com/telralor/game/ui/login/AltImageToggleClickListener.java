package com.telralor.game.ui.login;

import android.view.View;
import android.widget.ImageView;

/**
 * Same one-way swap as the other toggle listener: the first image is hidden, the second shown, on
 * every click.
 */
class AltImageToggleClickListener implements View.OnClickListener {
    final LoginFragment fragment;
    final ImageView hiddenImage;
    final ImageView shownImage;

    AltImageToggleClickListener(LoginFragment fragment, ImageView hiddenImage, ImageView shownImage) {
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
