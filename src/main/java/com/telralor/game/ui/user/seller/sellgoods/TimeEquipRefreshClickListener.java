package com.telralor.game.ui.user.seller.sellgoods;

import android.view.View;

/**
 * Refresh button of the timed-equipment page.
 */
class TimeEquipRefreshClickListener  implements View.OnClickListener {
    final TimeEquipProductFragment fragment;

    TimeEquipRefreshClickListener(TimeEquipProductFragment fragment) { this.fragment = fragment; }

    @Override
	public void onClick(final View view) {
		this.fragment.submit();
	}
}
