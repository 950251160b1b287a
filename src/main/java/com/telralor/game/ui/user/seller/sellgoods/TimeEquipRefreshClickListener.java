package com.telralor.game.ui.user.seller.sellgoods;

import android.view.View;

/**
 * Publish button of the timed-equipment page: submits the form.
 */
class TimeEquipRefreshClickListener  implements View.OnClickListener {
    final TimeEquipProductFragment fragment;

    TimeEquipRefreshClickListener(TimeEquipProductFragment fragment) { this.fragment = fragment; }

    @Override
	public void onClick(final View view) {
		this.fragment.submit();
	}
}
