/*
 * Handles the switch on the pay-password screen. It sets the fragment's single switch to the new
 * state, whichever view fired the event.
 */
package com.telralor.game.ui.user;

import android.view.View;

import com.telralor.game.chongnengbase.ui.SwitchView;

class ModifyPayPswdSwitchListener implements SwitchView.SwitchListener {
    final ModifyPayPswdFragment fragment;

    ModifyPayPswdSwitchListener(ModifyPayPswdFragment fragment) {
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
        this.fragment.switchView.setState(on ? SwitchView.STATE_ON : SwitchView.STATE_OFF);
        // The fragment receives the inverse of the new state, so turning the switch on passes
        // false.
        ModifyPayPswdFragment.onSwitchChanged(this.fragment, !on);
    }
}
