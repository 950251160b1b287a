package com.telralor.game.ui.login;

import android.view.View;
import android.widget.ImageView;

/**
 * The password's hide button: it swaps itself for the show button and hides the password again.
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
        this.fragment.setPasswordShown(false);
    }
}
