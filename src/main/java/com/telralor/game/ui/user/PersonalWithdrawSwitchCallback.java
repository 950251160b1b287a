/*
 * Maps the account-type switch onto the withdrawal info. Switching on selects TYPE_ALIPAY and
 * hides the bank inputs; switching off selects TYPE_BANK and shows them.
 */
package com.telralor.game.ui.user;

import android.view.View;

import com.telralor.game.chongnengbase.ui.SwitchView;
import com.telralor.game.core.withdraw.WithdrawApi;

class PersonalWithdrawSwitchCallback implements SwitchView.SwitchListener {
    final PersonalWithdrawInfoEditFgt fragment;

    PersonalWithdrawSwitchCallback(PersonalWithdrawInfoEditFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSwitchOn(View view) {
        setSwitchState(view, true);
    }

    @Override
    public void onSwitchOff(View view) {
        setSwitchState(view, false);
    }

    private void setSwitchState(View view, boolean open) {
        // Both changes come from one flag, so the stored account type and the visibility of the
        // bank inputs stay in step; the view argument is unused.
        this.fragment.withdrawInfo.setAccountType(open ? WithdrawApi.TYPE_ALIPAY : WithdrawApi.TYPE_BANK);
        this.fragment.setBankInputVisible(!open);
    }
}
