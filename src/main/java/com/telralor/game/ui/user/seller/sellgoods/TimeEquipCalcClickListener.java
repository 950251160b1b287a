package com.telralor.game.ui.user.seller.sellgoods;

import android.view.View;

/**
 * Runs the fragment's calculation.
 */
class TimeEquipCalcClickListener  implements View.OnClickListener {
    final TimeEquipProductFragment fragment;

    TimeEquipCalcClickListener(TimeEquipProductFragment fragment) { this.fragment = fragment; }

    @Override
	public void onClick(View v) {
		this.fragment.calc();
	}
}
