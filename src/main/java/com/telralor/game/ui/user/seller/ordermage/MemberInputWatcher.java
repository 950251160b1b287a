/*
 * Watches the studio member input of the distribute-order fragment and enables or disables its
 * distribute button after every edit, looking the button up in the fragment's view each time.
 */
package com.telralor.game.ui.user.seller.ordermage;

import android.text.Editable;
import android.text.TextWatcher;

import com.telralor.game.wow.R;

/**
 * Enables the distribute button only while a studio member is typed in.
 */
class MemberInputWatcher implements TextWatcher {
	final DistributeOrderToStudioMemberFgt fragment;

	MemberInputWatcher(DistributeOrderToStudioMemberFgt fragment) {
		this.fragment = fragment;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Trimming first keeps input of spaces only, such as "  ", from enabling the button;
		// fragment.view must already contain distribute_btn when the text changes.
		fragment.view.findViewById(R.id.distribute_btn).setEnabled(s.toString().trim().length() > 0);
	}
}
