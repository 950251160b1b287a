/*
 * Reads the checked button of each of the two radio groups in the fragment's filter view when the
 * finish button is tapped, then hides the panel and passes the choices on.
 */
package com.telralor.game.ui.main;

import android.view.View;
import android.widget.RadioGroup;

import com.telralor.game.wow.R;

/**
 * Closes the filter panel and hands the two chosen values (the tags of the checked buttons, ""
 * for none) to the fragment.
 */
class FilterFinishClickListener implements View.OnClickListener {
    final GoodsSortViewFragment fragment;

    FilterFinishClickListener(GoodsSortViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        String first = getChoice(R.id.filter_group_first);
        String second = getChoice(R.id.filter_group_second);
        // Both choices are read before the panel is hidden, and updateFilterState gets them only
        // after it is hidden.
        fragment.setFilterVisible(false);
        fragment.updateFilterState(first, second);
    }

    private String getChoice(int groupId) {
        RadioGroup group = (RadioGroup) fragment.filterView.findViewById(groupId);
        // With nothing checked, getCheckedRadioButtonId gives -1 and findViewById returns null, so
        // the choice is "". A checked button without a tag also gives "".
        View checked = group.findViewById(group.getCheckedRadioButtonId());
        return (checked == null || checked.getTag() == null) ? "" : checked.getTag().toString();
    }
}
