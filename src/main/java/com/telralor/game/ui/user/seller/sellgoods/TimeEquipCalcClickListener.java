/*
 * Click handler whose only action is to clear the picked pictures held by the timed-equipment
 * fragment.
 */
package com.telralor.game.ui.user.seller.sellgoods;

import android.view.View;

class TimeEquipCalcClickListener  implements View.OnClickListener {
    final TimeEquipProductFragment fragment;

    TimeEquipCalcClickListener(TimeEquipProductFragment fragment) { this.fragment = fragment; }

    @Override
	public void onClick(View v) {
		this.fragment.clearPictures();
	}
}
