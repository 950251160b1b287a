/*
 * Opens the withdrawal help page on click. It builds the address from the API base URL plus
 * /app_html/withdraw.html and passes it, with the owning fragment, to AppUtils.openUrl.
 */
package com.telralor.game.ui.user.balance;

import android.view.View;

import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.util.AppUtils;

class WithdrawHtmlClickListener implements View.OnClickListener {

    final WithdrawMoneyFgt fragment;


    WithdrawHtmlClickListener(WithdrawMoneyFgt fgtWithdrawMoney) {
        fragment = fgtWithdrawMoney;
    }

    @Override
    public void onClick(View v) {
        String bizUrl = String.format("%s/app_html/withdraw.html", ApiConfig.BASE_URL);
        AppUtils.openUrl(fragment.getActivity(), fragment, bizUrl);
    }
}
