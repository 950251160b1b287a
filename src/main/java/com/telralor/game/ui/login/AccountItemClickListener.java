/*
 * Handles a tap on a saved-account dropdown entry: it puts that entry's account id into the
 * account field, records its position as the selected index, closes the dropdown and focuses the
 * field.
 */
package com.telralor.game.ui.login;

import android.view.View;
import android.widget.AdapterView;

class AccountItemClickListener implements AdapterView.OnItemClickListener {
    final LoginFragment fragment;

    AccountItemClickListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.fragment.accountEdited = true;
        LoginFragment.skipAccountWatch = false;
        LoginFragment.skipPasswordWatch = false;
        // The position indexes accountList directly, so the dropdown rows must follow that list's
        // order.
        String account = this.fragment.accountList.get(position).get("item_account_id").toString();
        this.fragment.accountInput.setText(account);
        this.fragment.accountInput.setSelection(account.length());
        // selectedIndex is static and shared with AccountRemoveDialogListener, which shifts it
        // when entries are removed.
        LoginFragment.selectedIndex = position;
        this.fragment.setDropdownVisible(false);
        this.fragment.accountInput.setFocusable(true);
        this.fragment.accountInput.setFocusableInTouchMode(true);
        this.fragment.accountInput.requestFocus();
        this.fragment.accountInput.requestFocusFromTouch();
    }
}
