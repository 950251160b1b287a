/*
 * On click, asks the order manager to send a pay-password request for the current user's id, with
 * the fragment as the receiver. It then calls the fragment's afterRequestSent.
 */
package com.telralor.game.ui.user;

import android.view.View;

import com.telralor.game.GameApp;

class ModifyPayPswdSubmitListener implements View.OnClickListener {
    final ModifyPayPswdFragment fragment;

    ModifyPayPswdSubmitListener(ModifyPayPswdFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        GameApp.getOrderManager(this.fragment.getActivity()).sendPayPswdRequest(GameApp.getShopManager(this.fragment.getActivity()).getUserInfo().getUserId(), this.fragment);
        this.fragment.afterRequestSent();
    }
}
