/*
 * Binds one withdrawal item to a click handler. Each listener keeps the item it was built with and
 * passes it to the fragment's selectWithdrawItem when its view is clicked.
 */
package com.telralor.game.ui.user.balance;

import android.view.View;

import com.telralor.game.core.withdraw.WithdrawApi;

class WithdrawItemClickListener implements View.OnClickListener {

    final WithdrawMoneyFgt fragment;
    final WithdrawApi.WithdrawItem item;


    WithdrawItemClickListener(WithdrawMoneyFgt fgtWithdrawMoney, WithdrawApi.WithdrawItem withdrawItem) {
        fragment = fgtWithdrawMoney;
        item = withdrawItem;
    }

    @Override
    public void onClick(View v) {
        fragment.selectWithdrawItem(item);
    }
}
