/*
 * On click, opens the SMS confirmation for updating the account, sent to the phone on the
 * fragment's account info; after a successful send, SendCodeCallback disables this listener's
 * button.
 */
package com.telralor.game.ui.user.player;

import android.view.View;
import android.widget.Button;

class SendCodeClickListener implements View.OnClickListener {
    final GameAccidDetailFgt fragment;
    final Button button;

    SendCodeClickListener(GameAccidDetailFgt fragment, Button button) {
        this.fragment = fragment;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        OrderMsgHelper.showSmsConfirm(this.fragment, this.fragment.rootView, OrderMsgHelper.TYPE_UPDATE_ACCOUNT, this.fragment.accidInfo.phone, new SendCodeCallback(this));
    }
}
