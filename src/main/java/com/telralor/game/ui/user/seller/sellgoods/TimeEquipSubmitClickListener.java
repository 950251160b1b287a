/*
 * Click handler that passes any click on its view to the timed-equipment fragment's submit()
 * method.
 */
package com.telralor.game.ui.user.seller.sellgoods;

import android.view.View;

class TimeEquipSubmitClickListener  implements View.OnClickListener {
    final TimeEquipProductFragment fragment;

    TimeEquipSubmitClickListener(TimeEquipProductFragment fragment) { this.fragment = fragment; }

    @Override
	public void onClick(View view) {
		this.fragment.submit();
	}
}
