/*
 * Click handler that hands any click on its view to the custom equipment fragment's submit()
 * method.
 */
package com.telralor.game.ui.user.seller.sellgoods;

import android.view.View;

class CustomEquipClickListener implements View.OnClickListener {
    final CustomEquipProductFragment fragment;

    CustomEquipClickListener(CustomEquipProductFragment fragment) { this.fragment = fragment; }

    @Override
	public void onClick(View v) {
		this.fragment.submit();
	}
}
