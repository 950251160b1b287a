/*
 * Refreshes the remaining-character tip under the publish text box after every edit, counting down
 * from 140.
 */
package com.telralor.game.ui.faxian;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

class PublishTextWatcher implements TextWatcher {
	final PublishHappyFgt fragment;
	final EditText editText;
	final TextView countView;
	
	PublishTextWatcher(PublishHappyFgt fragment, EditText editText, TextView countView) {
		this.fragment = fragment;
		this.editText = editText;
		this.countView = countView;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before,
			int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The 140 limit only drives the tip here; this watcher does not cut longer input.
		int MAX_LENGTH = 140;
		// The length is read from the EditText itself: 40 characters leave 100, and 150 characters
		// give -10, which is clamped to 0.
		int maxInput = MAX_LENGTH - editText.getText().toString().length();
		if (maxInput < 0) {
			maxInput = 0;
		}

		String tip = String.format("可以输入%s个字", maxInput);
		countView.setText(tip);
	}
}
