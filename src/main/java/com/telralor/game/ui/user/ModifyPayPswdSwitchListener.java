package com.telralor.game.ui.user;

import android.view.View;

import com.telralor.game.chongnengbase.ui.SwitchView;

/**
 * Drives the single switch on the pay password screen.
 */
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
        // State 4 is set when the switch turns on and 1 when it turns off.
        this.fragment.switchView.setState(on?4:1);
        // The fragment is passed the inverse of the switch state.
        ModifyPayPswdFragment.onSwitchChanged(this.fragment, !on);
    }
}
