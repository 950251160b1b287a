/*
 * Confirm handler of the remove-account dialog: it asks the account manager to remove the chosen
 * account, drops it from the helper's list, and keeps the shared selected index and the input
 * fields consistent.
 */
package com.telralor.game.ui.login;

import android.view.View;

import com.telralor.game.GameApp;
import com.telralor.game.ui.common.dialog.DialogActivity;

class AccountRemoveDialogListener implements DialogActivity.DialogListener {
    final LoginFragment.AccountListHelper.AccountRemoveInfo parent;

    AccountRemoveDialogListener(LoginFragment.AccountListHelper.AccountRemoveInfo parent) {
        this.parent = parent;
    }

    @Override
    public void onConfirm(DialogActivity dialog) {
        GameApp.getAccountManager(this.parent.helper.fragment.getActivity())
                .removeAccount(this.parent.helper.accounts.get(this.parent.index).get("item_account_id").toString(), new AccountRemoveCallback(this));
        // The id is read for the manager call before this removal; reversing the two would remove
        // the wrong account.
        this.parent.helper.accounts.remove(this.parent.index);
        // Removing the selected entry selects the new first entry, or clears both fields and hides
        // the arrow once the list is empty.
        if (this.parent.index == LoginFragment.selectedIndex) {
            if (this.parent.helper.accounts.size() > 0) {
                this.parent.helper.fragment.accountInput.setText((String) this.parent.helper.accounts.get(0).get("item_account_id"));
                LoginFragment.selectedIndex = 0;
            } else {
                this.parent.helper.fragment.accountInput.setText("");
                this.parent.helper.fragment.passwordInput.setText("");
                LoginFragment.selectedIndex = -1;
                this.parent.helper.fragment.dropdownArrow.setVisibility(View.INVISIBLE);
            }
        } else if (this.parent.index < LoginFragment.selectedIndex) {
            --LoginFragment.selectedIndex;
        }

        dialog.finish();
    }

    @Override
    public void onCancel(DialogActivity dialog) {
        dialog.finish();
    }
}
