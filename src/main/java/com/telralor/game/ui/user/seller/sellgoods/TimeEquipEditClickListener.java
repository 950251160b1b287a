/*
 * Click handler that calls pickImages with the fragment's current picUris, the same action as the
 * dialog click handler.
 */
package com.telralor.game.ui.user.seller.sellgoods;

import android.view.View;

class TimeEquipEditClickListener implements View.OnClickListener
{
    final TimeEquipProductFragment fragment;

    TimeEquipEditClickListener(TimeEquipProductFragment fragment) { this.fragment = fragment; }

    @Override
	public void onClick(View view) {
		this.fragment.pickImages(this.fragment.picUris);
	}
}
