/*
 * Refreshes the needed-time hint after every edit of the watched field. The text is parsed as a
 * number and passed to AppUtils.formatDuration. Nothing runs before or during the change.
 */
package com.telralor.game.ui.user.seller.sellgoods;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.telralor.game.util.AppUtils;
import com.telralor.game.util.NumberUtils;
import com.telralor.game.wow.R;

class CustomEquipTimeWatcher implements TextWatcher {
    final CustomEquipProductFragment fragment;

    CustomEquipTimeWatcher(CustomEquipProductFragment fragment) { this.fragment = fragment; }

    @Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Unlike TimeEquipTimeWatcher, this watcher uses the parsed value as it is, without
		// scaling.
		int qty = NumberUtils.parseInt(s.toString());
		 
		TextView hintView = (TextView) this.fragment.rootView.findViewById(R.id.needtime_hintInfo);
		hintView.setText(AppUtils.formatDuration(qty));
	}
}
