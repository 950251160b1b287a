/*
 * Hosts the balance screens, starting with WithdrawMoneyFgt, and hands its fragments one shared
 * WithdrawApi.
 */
package com.telralor.game.ui.user.balance;

import android.support.v4.app.Fragment;

import com.telralor.game.core.withdraw.WithdrawApi;
import com.telralor.game.roots.TitlebarActivityRoot;

import org.apache.log4j.Logger;

/**
 * "我的资金": the balance with withdrawing (WithdrawMoneyFgt) and the withdraw accounts
 * (SelectBankFgt), which share this activity's WithdrawApi. The personal page opens it with
 * "startfgt"="balancefgt", the balance screen, its only start.
 */
public class BalanceActivity extends TitlebarActivityRoot {
    private static final Logger LOGGER = Logger.getLogger(BalanceActivity.class);

    WithdrawApi withdrawApi;

    public BalanceActivity() {
        super(LOGGER);
    }

    /**
     * Created on the first call and reused after that, so WithdrawMoneyFgt and SelectBankFgt read
     * and mark the same account items.
     */
    WithdrawApi getWithdrawApi() {
        if (withdrawApi == null) {
            withdrawApi = new WithdrawApi(this);
        }
        return withdrawApi;
    }

    @Override
    protected Fragment createFragment() {
        return new WithdrawMoneyFgt();
    }
}
