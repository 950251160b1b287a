/*
 * Text watcher that keeps a label showing how many of 100 characters remain in an input, updated
 * after each edit.
 */
package com.telralor.game.ui.user.player;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.telralor.game.roots.FragmentRoot;

class ContentLengthWatcher implements TextWatcher {
    final FragmentRoot fragment;
    final EditText input;
    final TextView counter;

    ContentLengthWatcher(FragmentRoot fragment, EditText input, TextView counter) {
        this.fragment = fragment;
        this.input = input;
        this.counter = counter;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Reads the field itself: 30 characters gives 70, and 120 gives -20, which is clamped to 0
        // below.
        int left = 100 - input.getText().toString().length();
        // This watcher does not trim longer text; the label just shows 0.
        if (left < 0) {
            left = 0;
        }
        // For example, 70 formats as "可以输入70个字".
        String notice = String.format("可以输入%s个字", left);
        counter.setText(notice);
    }
}
