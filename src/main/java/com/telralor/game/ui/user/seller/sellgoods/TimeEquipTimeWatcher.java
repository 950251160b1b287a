/*
 * Refreshes the needed-time hint after each edit. The typed number is scaled by the fragment's
 * finishMeasureQty before it is formatted as a duration.
 */
package com.telralor.game.ui.user.seller.sellgoods;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.telralor.game.util.AppUtils;
import com.telralor.game.util.NumberUtils;
import com.telralor.game.wow.R;

class TimeEquipTimeWatcher implements TextWatcher {
    final TimeEquipProductFragment fragment;

    TimeEquipTimeWatcher(TimeEquipProductFragment fragment) { this.fragment = fragment; }

    @Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		int qty = NumberUtils.parseInt(s.toString());
		// finishMeasureQty is read on every edit. For example, typing 3 with a factor of 24
		// formats 72. A large input can wrap past the int range when multiplied.
		qty *= this.fragment.finishMeasureQty;
		 
       	TextView hintView = (TextView)this.fragment.rootView.findViewById(R.id.needtime_hintInfo);
        hintView.setText(AppUtils.formatDuration(qty));
	}
}
