/*
 * Redraws the withdraw fragment whenever the withdrawal open state changes. It ignores the open
 * flag itself and does nothing once the fragment is not active.
 */
package com.telralor.game.ui.user.balance;

import com.telralor.game.core.withdraw.WithdrawApi;

class WithdrawStateListener implements WithdrawApi.WithdrawStateCallback {

    final WithdrawMoneyFgt fragment;


    WithdrawStateListener(WithdrawMoneyFgt fgtWithdrawMoney) {
        fragment = fgtWithdrawMoney;
    }

    @Override
    public void onStateChanged(boolean open) {
        if (fragment.isActive() == false) {
            return;
        }

        fragment.refreshView();
    }
}
