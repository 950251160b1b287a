/*
 * Flips the checked state of a tapped row.
 */
package com.telralor.game.ui.user.seller.sellgoods;

import android.view.View;
import android.widget.TextView;

import com.telralor.game.wow.R;

class CustomEquipItemSelectListener implements View.OnClickListener {
    final CustomEquipProductFragment fragment;

    CustomEquipItemSelectListener(CustomEquipProductFragment fragment) { this.fragment = fragment; }

    @Override
	public void onClick(View view) {
		TextView title = (TextView) view.findViewById(R.id.item_title);
		// The row's title view holds the state. Its selected flag is inverted and passed to the
		// fragment, so each tap switches the row between checked and unchecked.
		boolean selected = !title.isSelected();
		this.fragment.setCheckState(title, selected);
	}
}
