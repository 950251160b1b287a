/*
 * Click handler whose only job is to call sendMessage on the fragment it was built with.
 */
package com.telralor.game.ui.user.player;

import android.view.View;

class SubmitMsgListener implements View.OnClickListener {
    final SendMsgFgt fragment;

    SubmitMsgListener(SendMsgFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.sendMessage();
    }
}
