/*
 * Click handler that acts like the system back key by calling onBackPressed() on the
 * timed-equipment fragment's activity.
 */
package com.telralor.game.ui.user.seller.sellgoods;

import android.view.View;

class TimeEquipBackClickListener implements View.OnClickListener {
    final TimeEquipProductFragment fragment;

    TimeEquipBackClickListener(TimeEquipProductFragment fragment) { this.fragment = fragment; }

    @Override
	public void onClick(View v) {
		this.fragment.getActivity().onBackPressed();
	}
}
