/*
 * Builds the log-in form, keeps a list of saved accounts from the account manager, and logs in.
 * createView finds the views and hooks up listeners, several of which are separate classes handed
 * this fragment. It then hides the dropdown and starts loadAccounts. accountList is shared with
 * AccountListHelper, so refilling it and calling notifyDataSetChanged updates the dropdown.
 * AccountWatcher copies a saved password when the account text matches a saved entry. submit
 * checks both fields and calls login; on code 1 it sets RESULT_LOGGED_IN and finishes the
 * activity.
 */
package com.telralor.game.ui.login;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telralor.game.GameApp;
import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.core.user.UserInfo;
import com.telralor.game.e.login.UiCallbacks;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.common.dialog.DialogActivity;
import com.telralor.game.ui.main.TitleBar;
import com.telralor.game.wow.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The log-in form: account and password with their clear buttons, and a dropdown of the saved
 * log-ins (each can be removed). A good log-in closes the screen with RESULT_LOGGED_IN.
 */
public class LoginFragment extends FragmentRoot {
    /**
     * When true, the next account text change only updates the clear button and skips the
     * saved-password lookup; the watcher resets it to false.
     */
    static boolean skipAccountWatch = false;
    static boolean skipPasswordWatch = false;
    /**
     * Mirrors whether accountListView is shown. setDropdownVisible keeps it false when there are
     * no saved accounts.
     */
    static boolean dropdownShown = false;
    /**
     * Index of the saved entry the account text last matched; -1 until a match.
     */
    static int selectedIndex = -1;

    EditText accountInput;
    EditText passwordInput;
    View clearAccountButton;
    View clearPasswordButton;
    View dropdownArrow;
    ImageView passwordShowButton;
    ImageView passwordHideButton;
    View inputView;
    ListView accountListView;
    /**
     * Only when true does account text with no saved match clear the password field.
     */
    boolean accountEdited = false;
    /**
     * False until the first load finishes. It decides whether a load fills the form or toggles the
     * dropdown.
     */
    boolean accountsLoaded = false;
    /**
     * Shared by reference with AccountListHelper, so it is cleared and refilled in place rather
     * than replaced.
     */
    List<HashMap<String, Object>> accountList = new ArrayList<HashMap<String, Object>>();
    AccountListHelper accountListHelper;

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        inputView = view;
        accountInput = (EditText) view.findViewById(R.id.login_account);
        passwordInput = (EditText) view.findViewById(R.id.login_password);
        clearAccountButton = view.findViewById(R.id.login_clear_account);
        clearPasswordButton = view.findViewById(R.id.login_clear_password);
        dropdownArrow = view.findViewById(R.id.login_dropdown);
        accountListView = (ListView) view.findViewById(R.id.login_account_list);
        passwordShowButton = (ImageView) view.findViewById(R.id.login_password_show);
        passwordHideButton = (ImageView) view.findViewById(R.id.login_password_hide);

        accountListHelper = new AccountListHelper(this, accountList);
        accountListView.setAdapter(accountListHelper);
        accountListView.setOnItemClickListener(new AccountItemClickListener(this));
        accountInput.setOnTouchListener(new AccountFieldTouchListener(this));
        passwordInput.setOnTouchListener(new PasswordFieldTouchListener(this));
        accountInput.addTextChangedListener(new AccountWatcher());
        clearAccountButton.setOnClickListener(new ClearAccountClickListener(this));
        clearPasswordButton.setOnClickListener(new ClearPasswordClickListener(this));
        dropdownArrow.setOnClickListener(new LoginDropdownClickListener(this));
        passwordShowButton.setOnClickListener(new ImageToggleClickListener(this, passwordShowButton, passwordHideButton));
        passwordHideButton.setOnClickListener(new AltImageToggleClickListener(this, passwordHideButton, passwordShowButton));
        view.findViewById(R.id.login_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        // Starts hidden; the list is still empty here, so it could not show anyway.
        setDropdownVisible(false);
        loadAccounts();
        // Sets the title bar on creation through the same path that later refreshes use.
        onRefresh(REFRESH_SHOWN);
        return view;
    }

    @Override
    public void onRefresh(int reason) {
        TitleBar titleBar = new TitleBar(getActivity());
        titleBar.show();
        titleBar.setTitle(getString(R.string.login_title));
    }

    void setDropdownVisible(boolean visible) {
        // An empty list keeps the dropdown hidden even when asked to show it:
        // setDropdownVisible(true) with no saved accounts leaves dropdownShown false.
        dropdownShown = visible && !accountList.isEmpty();
        accountListView.setVisibility(dropdownShown ? View.VISIBLE : View.GONE);
    }

    void setClearButtonVisible(boolean visible, boolean accountField) {
        (accountField ? clearAccountButton : clearPasswordButton).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Shows the password as plain text or hides it again, keeping the cursor at the end. */
    void setPasswordShown(boolean shown) {
        passwordInput.setTransformationMethod(shown ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        passwordInput.setSelection(passwordInput.length());
    }

    /** Reads the saved log-ins; the first read fills an empty form, later ones flip the dropdown. */
    void loadAccounts() {
        GameApp.getAccountManager(getActivity()).loadAccounts(new UiCallbacks.AccountLoadCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(ArrayList<HashMap<String, Object>> accounts) {
                // Drops the result when isActive() is false, so a late callback touches no views.
                if (!isActive()) {
                    return;
                }
                accountList.clear();
                accountList.addAll(accounts);
                accountListHelper.notifyDataSetChanged();
                // INVISIBLE rather than GONE keeps the arrow's space in the layout.
                dropdownArrow.setVisibility(accountList.isEmpty() ? View.INVISIBLE : View.VISIBLE);
                // On the first load, fills in the first saved account only if nothing has been
                // typed. Setting the text runs AccountWatcher, which then fills that account's
                // password.
                if (!accountsLoaded && !accountList.isEmpty() && accountInput.getText().length() == 0) {
                    accountInput.setText(accountList.get(0).get("item_account_id").toString());
                } else if (accountsLoaded) {
                    setDropdownVisible(!dropdownShown);
                }
                // Set after the branches, so the first load never toggles the dropdown.
                accountsLoaded = true;
            }

            @Override
            public void onEnd() {
            }
        });
    }

    void submit() {
        // Only the account is trimmed; the password is sent as typed, spaces included.
        String account = accountInput.getText().toString().trim();
        String password = passwordInput.getText().toString();
        // The checks stop at the first empty field, so with both empty only the empty-account
        // message shows.
        if (account.isEmpty()) {
            ToastUtil.show(getActivity(), getString(R.string.login_empty_account));
            return;
        }
        if (password.isEmpty()) {
            ToastUtil.show(getActivity(), getString(R.string.login_empty_password));
            return;
        }
        showLoading(true, false);
        GameApp.getAccountManager(getActivity()).login(account, password, new UiCallbacks.LoginResultCallback() {
            @Override
            public void onLoginResult(int code, @Nullable UserInfo userInfo, @Nullable String msg) {
                if (!isActive()) {
                    return;
                }
                isActive();
                // Code 1 is success; any other code shows the callback's msg as a toast.
                if (code == 1) {
                    // The result reaches whoever started LoginActivity with REQUEST_LOGIN, for
                    // example LoginPromptFragment.
                    getActivity().setResult(LoginActivity.RESULT_LOGGED_IN);
                    getActivity().finish();
                } else {
                    ToastUtil.show(getActivity(), msg);
                }
            }
        });
    }

    /** Fills the saved password when the account typed or chosen is a saved one. */
    class AccountWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs before the skip check so the clear button follows the text even when the lookup
            // is skipped. It shows only while the field has text and focus.
            setClearButtonVisible(s.length() > 0 && accountInput.hasFocus(), true);
            if (skipAccountWatch) {
                skipAccountWatch = false;
                return;
            }
            // Compares the whole text with each saved account id, and the first equal entry wins.
            // For example, typing the second saved id sets selectedIndex to 1 and fills its
            // password.
            for (int i = 0; i < accountList.size(); i++) {
                if (s.toString().equals(accountList.get(i).get("item_account_id"))) {
                    selectedIndex = i;
                    // Marks the coming password change as made by this watcher rather than by
                    // typing.
                    skipPasswordWatch = true;
                    passwordInput.setText((String) accountList.get(i).get("item_password"));
                    return;
                }
            }
            // Text matching no saved account clears the password only after accountEdited is set;
            // otherwise the password field is left as it is.
            if (accountEdited) {
                passwordInput.setText("");
            }
        }
    }

    /** The dropdown rows: each saved account with a button that removes it after a confirm. */
    static class AccountListHelper extends BaseAdapter {
        final LoginFragment fragment;
        final List<HashMap<String, Object>> accounts;

        AccountListHelper(LoginFragment fragment, List<HashMap<String, Object>> accounts) {
            this.fragment = fragment;
            this.accounts = accounts;
        }

        @Override
        public int getCount() {
            return accounts.size();
        }

        @Override
        public Object getItem(int position) {
            return accounts.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids, so ids shift when an entry is removed.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses recycled rows. The text and the remove listener are set again on every call,
            // so a reused row never keeps an old position.
            View row = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_login_account, parent, false);
            ((TextView) row.findViewById(R.id.login_account_item)).setText(accounts.get(position).get("item_account_id").toString());
            // The listener captures this row's position at bind time, and AccountRemoveInfo
            // carries it together with the adapter to the dialog listener.
            row.findViewById(R.id.login_account_remove).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Activity activity = fragment.getActivity();
                    DialogActivity.show(activity, activity.getString(R.string.login_remove_title),
                            activity.getString(R.string.login_remove_message),
                            new AccountRemoveDialogListener(new AccountRemoveInfo(AccountListHelper.this, position)));
                }
            });
            return row;
        }

        /** The row that the remove dialog is about. */
        static class AccountRemoveInfo {
            final AccountListHelper helper;
            /**
             * Position of the row when its remove button was bound.
             */
            final int index;

            AccountRemoveInfo(AccountListHelper helper, int index) {
                this.helper = helper;
                this.index = index;
            }
        }
    }
}
