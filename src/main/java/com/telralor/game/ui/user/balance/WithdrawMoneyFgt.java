/*
 * Shows the user's balance and a withdraw form that submits through the activity's shared
 * WithdrawApi. loadData starts two requests at once. A MoneyBalanceRequest reply fills the four
 * balance fields, and withdrawApi.load leads, through its listener, to refreshView rebuilding the
 * account rows and the open state. Tapping a row marks it through selectWithdrawItem, and the
 * title button opens SelectBankFgt, which edits the same items. A successful withdrawal clears the
 * inputs and reloads everything.
 */
package com.telralor.game.ui.user.balance;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telralor.game.GameApp;
import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.core.withdraw.WithdrawApi;
import com.telralor.game.data.ResponseListener;
import com.telralor.game.e.money.MoneyBalanceRequest;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.util.FragmentNavigator;
import com.telralor.game.ui.main.TitleBar;
import com.telralor.game.wow.R;

import org.apache.log4j.Logger;

/**
 * The balance (total, usable, in transit, deposit) and the withdraw form: choose one of the
 * withdraw accounts, enter the amount and the pay password.
 */
public class WithdrawMoneyFgt extends FragmentRoot {
    private static final Logger LOGGER = Logger.getLogger(WithdrawMoneyFgt.class);

    View rootView;
    LinearLayout accountContainer;
    EditText amountInput;
    EditText payPasswordInput;
    Button withdrawButton;
    WithdrawApi withdrawApi;

    public WithdrawMoneyFgt() {
        super(LOGGER);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.balance_withdraw_fgt, container, false);
        // This is the same instance SelectBankFgt uses, so a selection made there shows up here
        // after the next load.
        withdrawApi = ((BalanceActivity) getActivity()).getWithdrawApi();
        accountContainer = (LinearLayout) rootView.findViewById(R.id.withdraw_account_container);
        amountInput = (EditText) rootView.findViewById(R.id.withdraw_amount_et);
        payPasswordInput = (EditText) rootView.findViewById(R.id.withdraw_pay_password_et);
        withdrawButton = (Button) rootView.findViewById(R.id.withdraw_btn);
        withdrawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitWithdraw();
            }
        });
        rootView.findViewById(R.id.withdraw_help_tv).setOnClickListener(new WithdrawHtmlClickListener(this));
        setupTitleBar();
        loadData();
        return rootView;
    }

    @Override
    public void onRefresh(int reason) {
        setupTitleBar();
        loadData();
    }

    void setupTitleBar() {
        TitleBar titleBar = new TitleBar(getActivity());
        titleBar.show();
        titleBar.setTitle("我的资金");
        titleBar.setRightButton(R.drawable.withdraw_manage, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentNavigator.addFragment(WithdrawMoneyFgt.this, new SelectBankFgt(), FragmentNavigator.ANIM_NONE, false);
            }
        });
    }

    void loadData() {
        // This loading view is turned off in refreshView, on the account side, not by the balance
        // reply.
        showLoading(true, false);
        final MoneyBalanceRequest request = new MoneyBalanceRequest();
        request.setListener(new ResponseListener() {
            @Override
            public boolean isActive() {
                // Ties the listener's liveness to this fragment's own isActive().
                return WithdrawMoneyFgt.this.isActive();
            }

            @Override
            public void onResponse(Object sender, String body, boolean ok) {
                // A failed or empty balance reply leaves the previous numbers on screen.
                if (ok && request.getBalanceInfo() != null) {
                    showBalance(request.getBalanceInfo());
                }
            }
        });
        request.send();
        withdrawApi.load(new WithdrawStateListener(this));
    }

    void showBalance(MoneyBalanceRequest.BalanceInfo info) {
        // Each missing key shows "0".
        setText(R.id.balance_total_tv, info.getString(MoneyBalanceRequest.KEY_TOTAL_BALANCE, "0"));
        setText(R.id.balance_usable_tv, info.getString(MoneyBalanceRequest.KEY_BALANCE, "0"));
        setText(R.id.balance_transit_tv, info.getString(MoneyBalanceRequest.KEY_TRANSIT, "0"));
        setText(R.id.balance_deposit_tv, info.getString(MoneyBalanceRequest.KEY_DEPOSIT, "0"));
    }

    private void setText(int id, String text) {
        ((TextView) rootView.findViewById(id)).setText(text);
    }

    /** Shows the accounts, the chosen one marked, and whether withdrawing is open now. */
    void refreshView() {
        showLoading(false, false);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Rows are rebuilt from scratch on every call; without clearing first, each reload would
        // append another copy.
        accountContainer.removeAllViews();
        for (WithdrawApi.WithdrawItem item : withdrawApi.getItems()) {
            View row = inflater.inflate(R.layout.balance_bank_item, accountContainer, false);
            ((TextView) row.findViewById(R.id.bank_name_tv)).setText(item.getLabel());
            ((TextView) row.findViewById(R.id.bank_owner_tv)).setText(item.accountName);
            row.findViewById(R.id.bank_selected_iv).setVisibility(item.selected ? View.VISIBLE : View.INVISIBLE);
            // Each row's listener holds its own item, so a tap selects by object rather than by
            // position.
            row.setOnClickListener(new WithdrawItemClickListener(this, item));
            accountContainer.addView(row);
        }
        rootView.findViewById(R.id.withdraw_no_account_tv).setVisibility(withdrawApi.getItems().isEmpty() ? View.VISIBLE : View.GONE);
        TextView stateText = (TextView) rootView.findViewById(R.id.withdraw_state_tv);
        // The tip from WithdrawApi is shown only while withdrawing is closed; when it is open the
        // line is blank.
        stateText.setText(withdrawApi.isOpen() ? "" : withdrawApi.getOpenTip());
        // Submitting needs both an open window and at least one account. For example, an open
        // window with no account leaves the button disabled.
        withdrawButton.setEnabled(withdrawApi.isOpen() && !withdrawApi.getItems().isEmpty());
    }

    void selectWithdrawItem(WithdrawApi.WithdrawItem item) {
        for (WithdrawApi.WithdrawItem other : withdrawApi.getItems()) {
            // Compared by identity, so exactly the tapped item stays flagged and all the others
            // are cleared.
            other.selected = other == item;
        }
        GameApp.getShopManager(getActivity()).setWithdrawAccount(item.getAccountId());
        refreshView();
    }

    void submitWithdraw() {
        WithdrawApi.WithdrawItem item = withdrawApi.getSelected();
        String amount = amountInput.getText().toString().trim();
        // The password is not trimmed, so surrounding spaces are sent as typed.
        String password = payPasswordInput.getText().toString();
        if (item == null) {
            ToastUtil.show(getActivity(), "请先添加取现账号");
            return;
        }
        float value;
        try {
            // Input that cannot be parsed counts as 0. So an empty field, "abc" or "-5" all get
            // the amount prompt, while "12.5" passes.
            value = Float.parseFloat(amount);
        } catch (NumberFormatException e) {
            value = 0;
        }
        if (value <= 0) {
            ToastUtil.show(getActivity(), "请输入取现金额");
            return;
        }
        if (password.isEmpty()) {
            ToastUtil.show(getActivity(), "请输入支付密码");
            return;
        }
        showLoading(true, false);
        // The trimmed text is sent, not the parsed float, so "12.50" goes out exactly as typed.
        withdrawApi.withdraw(item.getAccountId(), amount, password, new ApiConfig.ApiResultCallback() {
            @Override
            public void onResult(int status, String msg) {
                // A reply that arrives after the fragment stopped being active is dropped, and the
                // inputs are left untouched.
                if (!isActive()) {
                    return;
                }
                showLoading(false, false);
                if (status == 1) {
                    ToastUtil.show(getActivity(), "取现申请已提交");
                    amountInput.setText("");
                    payPasswordInput.setText("");
                    // Reloads both the balance and the accounts, so the new amounts show.
                    loadData();
                } else {
                    ToastUtil.show(getActivity(), msg);
                }
            }
        });
    }
}
