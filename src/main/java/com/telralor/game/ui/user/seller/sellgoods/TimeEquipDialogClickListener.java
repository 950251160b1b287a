/*
 * Click handler that starts image picking on the timed-equipment fragment, passing along the
 * fragment's current picUris.
 */
package com.telralor.game.ui.user.seller.sellgoods;

import android.view.View;

class TimeEquipDialogClickListener  implements View.OnClickListener {
    final TimeEquipProductFragment fragment;

    TimeEquipDialogClickListener(TimeEquipProductFragment fragment) { this.fragment = fragment; }

    @Override
	public void onClick(View view) {			
		this.fragment.pickImages(this.fragment.picUris);
	}
}
