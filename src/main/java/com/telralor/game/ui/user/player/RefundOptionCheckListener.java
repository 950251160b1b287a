/*
 * Maps the checked radio button of the indemnity group to ApplyRefundFgt.requireIndemnity, storing
 * 0, 1 or 2 for the three buttons.
 */
package com.telralor.game.ui.user.player;

import android.widget.RadioGroup;

import com.telralor.game.wow.R;

/**
 * Stores the chosen indemnity option of {@link ApplyRefundFgt}.
 */
class RefundOptionCheckListener implements RadioGroup.OnCheckedChangeListener {
    final ApplyRefundFgt fragment;

    RefundOptionCheckListener(ApplyRefundFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The id is read back from the group rather than taken from checkedId; an id matching none
        // of the three buttons, such as -1 when the check is cleared, leaves the previous value in
        // place.
        int id = group.getCheckedRadioButtonId();
        if (id == R.id.rb_no_indemnity) {
            fragment.requireIndemnity = 0;
        } else if (id == R.id.rb_require_indemnity) {
            fragment.requireIndemnity = 1;
        } else if (id == R.id.rb_require_indemnity_account) {
            fragment.requireIndemnity = 2;
        }
    }
}
