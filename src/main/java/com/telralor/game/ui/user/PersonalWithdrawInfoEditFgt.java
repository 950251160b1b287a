/*
 * Collects the fields for a new withdraw account, checks them and sends them through
 * WithdrawApi.addAccount. The switch callback and the OK button listener call back into this
 * fragment (setBankInputVisible and submit), and the account type lives in the shared withdrawInfo
 * object. On success the user record's withdrawInfoFlag is set to 1 and the screen closes with a
 * back press. On failure the server message is shown and the form stays.
 */
package com.telralor.game.ui.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.telralor.game.GameApp;
import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.chongnengbase.ui.SwitchView;
import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.core.withdraw.WithdrawApi;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.main.TitleBar;
import com.telralor.game.wow.R;

import org.apache.log4j.Logger;

/**
 * Adds a withdraw (payout) account: a bank card (type 1: holder, bank, branch, card number) or,
 * with the switch on, an Alipay account (type 4: holder and account only).
 */
public class PersonalWithdrawInfoEditFgt extends FragmentRoot {
    private static final Logger LOGGER = Logger.getLogger(PersonalWithdrawInfoEditFgt.class);

    View rootView;
    /**
     * One object is reused for every submit, and its accountType decides which fields submit reads
     * and checks.
     */
    final WithdrawApi.WithdrawInfo withdrawInfo = new WithdrawApi.WithdrawInfo();
    EditText nameInput;
    EditText accountInput;
    EditText bankInput;
    EditText branchInput;

    public PersonalWithdrawInfoEditFgt() {
        super(LOGGER);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.personal_withdraw_info_edit_fgt, container, false);
        nameInput = (EditText) rootView.findViewById(R.id.withdraw_account_name_et);
        accountInput = (EditText) rootView.findViewById(R.id.withdraw_account_no_et);
        bankInput = (EditText) rootView.findViewById(R.id.withdraw_bank_name_et);
        branchInput = (EditText) rootView.findViewById(R.id.withdraw_bank_branch_et);
        SwitchView switchView = (SwitchView) rootView.findViewById(R.id.withdraw_alipay_switch);
        // The screen starts with the switch off, showing the bank card form.
        switchView.setState(SwitchView.STATE_OFF);
        switchView.setSwitchListener(new PersonalWithdrawSwitchCallback(this));
        rootView.findViewById(R.id.btn_ok).setOnClickListener(new PersonalWithdrawInfoClickListener(this));
        setupTitleBar();
        return rootView;
    }

    @Override
    public void onRefresh(int reason) {
        setupTitleBar();
    }

    void setupTitleBar() {
        TitleBar titleBar = new TitleBar(getActivity());
        titleBar.show();
        titleBar.setTitle("添加取现信息");
    }

    void setBankInputVisible(boolean visible) {
        rootView.findViewById(R.id.withdraw_bank_info_ll).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    void submit() {
        withdrawInfo.accountName = nameInput.getText().toString().trim();
        withdrawInfo.accountNo = accountInput.getText().toString().trim();
        // Bank and branch are read only for a bank account. Any other type sends them as empty
        // strings, even if the hidden fields still hold text.
        boolean bank = withdrawInfo.accountType == WithdrawApi.TYPE_BANK;
        withdrawInfo.bankName = bank ? bankInput.getText().toString().trim() : "";
        withdrawInfo.bankBranch = bank ? branchInput.getText().toString().trim() : "";
        // Checks run in order and stop at the first miss: holder name, then account number (with a
        // message chosen by type), then bank name for bank cards only. The branch is never
        // required.
        if (withdrawInfo.accountName.isEmpty()) {
            ToastUtil.show(getActivity(), "请输入账户姓名");
            return;
        }
        if (withdrawInfo.accountNo.isEmpty()) {
            ToastUtil.show(getActivity(), bank ? "请输入银行卡号" : "请输入支付宝账号");
            return;
        }
        if (bank && withdrawInfo.bankName.isEmpty()) {
            ToastUtil.show(getActivity(), "请输入开户银行");
            return;
        }
        showLoading(true, false);
        new WithdrawApi(getActivity()).addAccount(withdrawInfo, new ApiConfig.ApiResultCallback() {
            @Override
            public void onResult(int status, String msg) {
                // If the fragment stopped being active before the reply, nothing is shown and the
                // screen does not close.
                if (!isActive()) {
                    return;
                }
                showLoading(false, false);
                if (status == 1) {
                    // Updates the cached user info, so other screens see that a withdraw account
                    // exists without loading it again.
                    GameApp.getShopManager(getActivity()).getUserInfo().withdrawInfoFlag = 1;
                    ToastUtil.show(getActivity(), "取现信息已添加");
                    getActivity().onBackPressed();
                } else {
                    ToastUtil.show(getActivity(), msg);
                }
            }
        });
    }
}
