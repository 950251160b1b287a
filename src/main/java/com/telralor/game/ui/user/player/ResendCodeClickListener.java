/*
 * On click, opens the SMS confirmation for removing account protection, sent to the phone on the
 * fragment's account info, and hands the outcome to a ButtonEnableListener built around this
 * listener.
 */
package com.telralor.game.ui.user.player;

import android.view.View;
import android.widget.Button;

class ResendCodeClickListener implements View.OnClickListener {
    final GameAccidDetailFgt fragment;
    final Button button;

    ResendCodeClickListener(GameAccidDetailFgt fragment, Button button) {
        this.fragment = fragment;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        OrderMsgHelper.showSmsConfirm(this.fragment, this.fragment.rootView, OrderMsgHelper.TYPE_REMOVE_ACCOUNT_PROTECTION, this.fragment.accidInfo.phone, new ButtonEnableListener(this));
    }
}
