/*
 * Forwards a click on the view it is attached to into the equip-attribute edit fragment's submit
 * method.
 */
package com.telralor.game.ui.user.seller.sellgoods;

import android.view.View;

class EquipAttrEditClickListener implements View.OnClickListener {
	final EquipAttrEditFragment fragment;

	EquipAttrEditClickListener(EquipAttrEditFragment f) {
		this.fragment = f;
	}

	@Override
	public void onClick(View v) {
		this.fragment.submit();
	}

}
