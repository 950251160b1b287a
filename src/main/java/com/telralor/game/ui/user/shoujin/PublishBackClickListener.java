/*
 * Sends a click on the publish screen's back button to the activity's normal back handling.
 */
package com.telralor.game.ui.user.shoujin;

import android.view.View;

class PublishBackClickListener implements View.OnClickListener {
    final PublishShouGouProductFgt fragment;

    PublishBackClickListener(PublishShouGouProductFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.getActivity().onBackPressed();
    }
}
