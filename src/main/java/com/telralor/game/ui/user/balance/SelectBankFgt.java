/*
 * Manages the withdraw accounts held by the activity's shared WithdrawApi. The list reloads on
 * createView and on every onRefresh. A tap marks one account as selected and records its id with
 * the shop manager, and a long press asks before deleting. Because the selected flags sit on the
 * shared items, WithdrawMoneyFgt sees the choice after the confirm button goes back. Adding an
 * account opens PersonalWithdrawInfoEditFgt on top of this screen.
 */
package com.telralor.game.ui.user.balance;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telralor.game.GameApp;
import com.telralor.game.core.withdraw.WithdrawApi;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.util.FragmentNavigator;
import com.telralor.game.ui.main.TitleBar;
import com.telralor.game.ui.user.PersonalWithdrawInfoEditFgt;
import com.telralor.game.wow.R;

import org.apache.log4j.Logger;

import java.util.List;

/**
 * The withdraw accounts: tap one to choose it, long-press to delete it, add a new one; the
 * confirm button takes the choice back to the withdraw form.
 */
public class SelectBankFgt extends FragmentRoot {
    private static final Logger LOGGER = Logger.getLogger(SelectBankFgt.class);

    View rootView;
    /**
     * Taken once from withdrawApi.getItems() in createView, then read again by the adapter and
     * after each load.
     */
    List<WithdrawApi.WithdrawItem> bankList;
    /**
     * Index of the marked account, or -1 when none is marked.
     */
    int selectedIndex = -1;
    BaseAdapter bankAdapter;
    WithdrawApi withdrawApi;

    public SelectBankFgt() {
        super(LOGGER);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.balance_select_bank_fgt, container, false);
        withdrawApi = ((BalanceActivity) getActivity()).getWithdrawApi();
        bankList = withdrawApi.getItems();
        bankAdapter = new BankAdapter();
        ListView listView = (ListView) rootView.findViewById(R.id.bank_lv);
        listView.setAdapter(bankAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectBank(position);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                confirmDelete(position);
                // Returning true consumes the long press, so it does not also count as a tap that
                // would select the account.
                return true;
            }
        });
        rootView.findViewById(R.id.select_bank_ok_btn).setOnClickListener(new SelectBankClickListener(this));
        rootView.findViewById(R.id.add_bank_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentNavigator.addFragment(SelectBankFgt.this, new PersonalWithdrawInfoEditFgt(), FragmentNavigator.ANIM_NONE, false);
            }
        });
        setupTitleBar();
        reload();
        return rootView;
    }

    @Override
    public void onRefresh(int reason) {
        setupTitleBar();
        // Reloads here as well as in createView, so an account added on the edit screen appears
        // when this screen is refreshed.
        reload();
    }

    void setupTitleBar() {
        TitleBar titleBar = new TitleBar(getActivity());
        titleBar.show();
        titleBar.setTitle("取现账号");
    }

    void reload() {
        showLoading(true, false);
        withdrawApi.load(new WithdrawApi.WithdrawStateCallback() {
            @Override
            public void onStateChanged(boolean open) {
                // The open flag is not used here. Only the list is refreshed, and only while the
                // fragment is still active.
                if (isActive()) {
                    showLoading(false, false);
                    updateSelection();
                }
            }
        });
    }

    void updateSelection() {
        // Rebuilt from the items' selected flags. If several are flagged the last one wins, and if
        // none is flagged the index is -1.
        selectedIndex = -1;
        for (int i = 0; i < bankList.size(); i++) {
            if (bankList.get(i).selected) {
                selectedIndex = i;
            }
        }
        // The error view shows when the list holds no account at all, for example before any
        // account is added.
        rootView.findViewById(R.id.error_info_ll).setVisibility(bankList.isEmpty() ? View.VISIBLE : View.GONE);
        bankAdapter.notifyDataSetChanged();
    }

    void selectBank(int position) {
        for (int i = 0; i < bankList.size(); i++) {
            // Exactly one item ends up flagged, which is what WithdrawMoneyFgt and updateSelection
            // read.
            bankList.get(i).selected = i == position;
        }
        selectedIndex = position;
        // The choice is also stored by account id with the shop manager, outside the shared items.
        GameApp.getShopManager(getActivity()).setWithdrawAccount(bankList.get(position).getAccountId());
        bankAdapter.notifyDataSetChanged();
    }

    void confirmDelete(final int position) {
        new AlertDialog.Builder(getActivity()).setMessage("确定删除该取现账号?")
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Uses the position captured when the dialog opened, and the callback
                        // receives that same position.
                        withdrawApi.deleteAccount(bankList.get(position).getAccountId(),
                                new BankDeleteCallback(SelectBankFgt.this, position));
                    }
                }).setNegativeButton("取消", null).show();
    }

    /** The confirm button: back to the withdraw form with the chosen account. */
    void onSelectBankClick() {
        // No result is passed back, because selectBank already put the choice in the shared items
        // and the shop manager.
        getActivity().onBackPressed();
    }

    private class BankAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return bankList.size();
        }

        @Override
        public Object getItem(int position) {
            return bankList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.balance_bank_item, parent, false);
            }
            WithdrawApi.WithdrawItem item = bankList.get(position);
            ((TextView) convertView.findViewById(R.id.bank_name_tv)).setText(item.getLabel());
            ((TextView) convertView.findViewById(R.id.bank_owner_tv)).setText(item.accountName);
            // INVISIBLE rather than GONE keeps the row layout the same whether or not the row is
            // selected.
            convertView.findViewById(R.id.bank_selected_iv).setVisibility(item.selected ? View.VISIBLE : View.INVISIBLE);
            return convertView;
        }
    }
}
