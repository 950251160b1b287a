/*
 * Copies every edit of the bound EditText into the binder's userInput and text fields, except
 * while the binder's updating flag is set.
 */
package com.telralor.game.ui.main;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Records what the user types into the bound field; texts set by the binder itself are skipped.
 */
class EditTextBinderWatcher implements TextWatcher {
    final EditTextBinder binder;
    final EditText view;

    EditTextBinderWatcher(EditTextBinder binder, EditText view) {
        this.binder = binder;
        this.view = view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Without this check, text the binder writes itself would be recorded as user input. Both
        // fields get the same string, so after a user edit they are equal.
        if (!binder.updating) {
            binder.userInput = s.toString();
            binder.text = s.toString();
        }
    }
}
