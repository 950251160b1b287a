/*
 * Starts the publish request when the submit button is clicked.
 */
package com.telralor.game.ui.user.shoujin;

import android.view.View;

class PublishSubmitClickListener implements View.OnClickListener {
    final PublishShouGouProductFgt fragment;

    PublishSubmitClickListener(PublishShouGouProductFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.submit();
    }
}
