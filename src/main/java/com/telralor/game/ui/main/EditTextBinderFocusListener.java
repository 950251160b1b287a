/*
 * Wraps a caller's optional focus listener around an EditTextBinder, so that leaving the field
 * commits pending typed text before the caller hears of the focus change.
 */
package com.telralor.game.ui.main;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;

/**
 * When the bound field loses focus with user text the binder has not applied yet, the binder takes
 * it as its text; then the caller's own listener is told.
 */
class EditTextBinderFocusListener implements View.OnFocusChangeListener {
    final EditTextBinder binder;
    final EditText view;
    final View.OnFocusChangeListener userListener;

    EditTextBinderFocusListener(EditTextBinder binder, EditText view, @Nullable View.OnFocusChangeListener userListener) {
        this.binder = binder;
        this.view = view;
        this.userListener = userListener;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // This runs only on focus loss and only when isValid reports the binder out of date.
        // Gaining focus never touches the binder.
        if (!hasFocus && !binder.isValid()) {
            binder.applyText(view);
        }
        // The caller's listener runs after applyText, so it sees the text the binder has taken.
        if (userListener != null) {
            userListener.onFocusChange(v, hasFocus);
        }
    }
}
