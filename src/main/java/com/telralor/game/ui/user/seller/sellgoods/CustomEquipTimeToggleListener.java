/*
 * Switches the time step buttons between adding and subtracting. Each click flips the fragment's
 * enabledFlag, which CustomEquipTimeAddListener reads to choose the sign. The day and week buttons
 * are then relabelled to match.
 */
package com.telralor.game.ui.user.seller.sellgoods;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telralor.game.wow.R;

class CustomEquipTimeToggleListener implements View.OnClickListener {
    final CustomEquipProductFragment fragment;
    final Button button;
    final Button button2;

    CustomEquipTimeToggleListener(CustomEquipProductFragment fragment, Button button) {
        this.fragment = fragment;
        this.button = button;
        // button2 holds the same Button reference as button.
        this.button2 = this.button;
    }

    @Override
	public void onClick(View v) {
		this.fragment.enabledFlag = !this.fragment.enabledFlag;
		
		TextView txt = (TextView) this.fragment.rootView.findViewById(R.id.product_time_addOneDay);
		// The labels read "+1天" and "+1周" while adding, and "-1天" and "-1周" while subtracting.
		txt.setText(this.fragment.enabledFlag ? "+1天" : "-1天");
		txt = (TextView) this.fragment.rootView.findViewById(R.id.product_time_addOneWeek);
		txt.setText(this.fragment.enabledFlag ? "+1周" : "-1周");
	}
}
