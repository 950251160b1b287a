/*
 * Callback handed to the account manager's removeAccount; every hook is empty, so
 * AccountRemoveDialogListener updates the list and fields itself right after making the call.
 */
package com.telralor.game.ui.login;

import com.telralor.game.e.login.UiCallbacks;

import java.util.ArrayList;
import java.util.HashMap;

class AccountRemoveCallback implements UiCallbacks.AccountLoadCallback {
    final AccountRemoveDialogListener parent;

    AccountRemoveCallback(AccountRemoveDialogListener parent) {
        this.parent = parent;
    }

    @Override
    public void onSuccess(ArrayList<HashMap<String, Object>> result) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onEnd() {
    }
}
