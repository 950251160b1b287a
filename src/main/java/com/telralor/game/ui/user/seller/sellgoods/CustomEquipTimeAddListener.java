/*
 * Handles the one-day and one-week step buttons of the needed-time field. Each click shifts the
 * hour count by 24 or 168 and refreshes the duration hint. The step is added or subtracted
 * depending on the fragment's enabledFlag.
 */
package com.telralor.game.ui.user.seller.sellgoods;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telralor.game.util.AppUtils;
import com.telralor.game.util.NumberUtils;
import com.telralor.game.wow.R;

class CustomEquipTimeAddListener implements View.OnClickListener {
    final CustomEquipProductFragment fragment;

    CustomEquipTimeAddListener(CustomEquipProductFragment fragment) { this.fragment = fragment; }

    @Override
	public void onClick(View view) {
		int qty = 0;
		// Any button other than the one-day button steps by a week, which is 168 hours.
		int qtyForHour = 24 * 7;
		if (view.getId() == R.id.product_time_addOneDay) {
			qtyForHour = 24;
		}

		EditText editText = (EditText) this.fragment.rootView.findViewById(R.id.product_needtime);
		String value = editText.getText().toString();
		// Text of nine or more characters is left unchanged. In that case qty stays 0, and the
		// hint is formatted from 0.
		if (value.length() >= 0 && value.length() < 9) {
			int source = NumberUtils.parseInt(value);

			// When enabledFlag is false the step is subtracted. For example, 30 minus 168 gives
			// -138, which the next line clamps to 0.
			qty = source + qtyForHour * (this.fragment.enabledFlag ? 1 : -1);
			qty = (qty < 0) ? 0 : qty;
			String txtQty = String.format("%d", qty);
			editText.setText(txtQty);
			editText.setSelection(txtQty.length());
		}
		
		TextView hintView = (TextView) this.fragment.rootView.findViewById(R.id.needtime_hintInfo);
		hintView.setText(AppUtils.formatDuration(qty));
	}
}
