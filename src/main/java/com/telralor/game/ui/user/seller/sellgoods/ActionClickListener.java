/*
 * Forwards every click on its view to the edit view's submit(), with no checks of its own.
 */
package com.telralor.game.ui.user.seller.sellgoods;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
	final TaocanEditView parent;

	ActionClickListener(TaocanEditView parent) { this.parent = parent; }

	@Override
	public void onClick(View v) {
		this.parent.submit();
	}
}
