/*
 * Handles the two switches on the login-password screen. It sets the touched switch to its new
 * state and then tells the fragment which switch changed.
 */
package com.telralor.game.ui.user;

import android.view.View;

import com.telralor.game.chongnengbase.ui.SwitchView;

class ModifyLoginPswdSwitchListener implements SwitchView.SwitchListener {
    final ModifyLoginPswdFragment fragment;

    ModifyLoginPswdSwitchListener(ModifyLoginPswdFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSwitchOn(View switchView) {
        this.applySwitchState(switchView, true);
    }

    @Override
    public void onSwitchOff(View switchView) {
        this.applySwitchState(switchView, false);
    }

    private void applySwitchState(View switchView, boolean on) {
        // Any view other than switchViews[0] is treated as index 1.
        int index = switchView == this.fragment.switchViews[0]?0:1;
        this.fragment.switchViews[index].setState(on ? SwitchView.STATE_ON : SwitchView.STATE_OFF);
        // The fragment receives the inverse of the new state, so turning switch 1 on passes false.
        ModifyLoginPswdFragment.onSwitchChanged(this.fragment, index, !on);
    }
}
