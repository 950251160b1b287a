/*
 * Handles the reply to a bank-account delete request on the account-picker screen. On success it
 * removes the entry at the captured position and keeps the fragment's selected index on the same
 * account, or moves it to the first account. It records the new choice with the shop manager and
 * redraws the list.
 */
package com.telralor.game.ui.user.balance;

import com.telralor.game.GameApp;
import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.core.withdraw.WithdrawApi;

class BankDeleteCallback implements ApiConfig.ApiResultCallback {

    final SelectBankFgt fragment;
    final int position;


    BankDeleteCallback(SelectBankFgt fgtSelectBank, int pos) {
        fragment = fgtSelectBank;
        position = pos;
    }

    @Override
    public void onResult(int opCode, String description) {
        if (fragment.isActive() == false)
            return;

        // Only opCode 1 counts as success; any other code leaves the list untouched and shows a
        // failure toast.
        if (opCode != 1) {
            ToastUtil.show(fragment.getActivity(), "删除失败!");
            return;
        }

        fragment.bankList.remove(position);
        // 当前的账号已经删除，选择在第一的账号
        if (fragment.selectedIndex == position) {
            if (fragment.bankList.size() > 0) {

                fragment.selectedIndex = 0;
                WithdrawApi.WithdrawItem withdraw = fragment.bankList.get(0);
                withdraw.selected = true;
                GameApp.getShopManager(fragment.getActivity()).setWithdrawAccount(withdraw.getAccountId());
            } else {
                // -1 marks that no account is selected once the list is empty.
                fragment.selectedIndex = -1;
                GameApp.getShopManager(fragment.getActivity()).setWithdrawAccount(null);
            }
        } else if (fragment.selectedIndex > position) {
            // An earlier entry was removed, so the selected account moved down one slot: deleting
            // position 1 while index 3 was selected makes it 2.
            fragment.selectedIndex--;
        }

        fragment.bankAdapter.notifyDataSetChanged();
        ToastUtil.show(fragment.getActivity(), "删除成功", 1500);
    }

}
