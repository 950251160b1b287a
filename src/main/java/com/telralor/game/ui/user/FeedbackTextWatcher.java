/*
 * Keeps the remaining-character label under the feedback input current. The count is recomputed
 * from the input field's full text after every edit, and the Editable argument is not used.
 */
package com.telralor.game.ui.user;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

class FeedbackTextWatcher implements TextWatcher {
    final FeedbackFgt feedbackFragment;
    final EditText inputText;
    final TextView countView;

    FeedbackTextWatcher(FeedbackFgt feedbackFragment, EditText inputText, TextView countView) {
        this.feedbackFragment = feedbackFragment;
        this.inputText = inputText;
        this.countView = countView;
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Shows how many of the 140 allowed characters are left
        int remaining = 140 - this.inputText.getText().toString().length();
        // Negative counts are shown as 0. For example, 150 typed characters give 140 - 150 = -10,
        // which is shown as 0, while 100 characters show 40.
        String hint = String.format("可以输入%s个字", Integer.valueOf(remaining < 0?0:remaining));
        this.countView.setText(hint);
    }
}
