/*
 * Removes a CDKey row: the index stored in the clicked view's tag is passed to removeCdkey of the
 * fragment that owns the adapter.
 */
package com.telralor.game.ui.user.seller.sellgoods;

import android.view.View;

/**
 * Remove button of a CDKey row; the row index travels in the view's tag.
 */
class SellCDKeyDeleteClickListener implements View.OnClickListener {
    final SellCDKeyProductFragment.CdkeyAdapter parent;

    SellCDKeyDeleteClickListener(SellCDKeyProductFragment.CdkeyAdapter parent) { this.parent = parent; }

    @Override
	public void onClick(View v) {
		// The tag must have been set to an Integer, otherwise the cast or unboxing fails.
		Integer tag = (Integer)v.getTag();
		// The tag is read at click time, so it must be kept current whenever rows are rebound or
		// shift after a removal.
		this.parent.outer.removeCdkey(tag.intValue());
	}
}
