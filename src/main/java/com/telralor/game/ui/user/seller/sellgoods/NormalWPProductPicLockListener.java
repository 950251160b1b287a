/*
 * Keeps the product attribute editor opposite to the picture lock panel: unlocking expands
 * NormalWPProductFragment's productAttrEditor, and locking collapses it.
 */
package com.telralor.game.ui.user.seller.sellgoods;

class NormalWPProductPicLockListener implements ExpandablePanel.ExpandablePanelListener {
	final NormalWPProductFragment fragment;

	NormalWPProductPicLockListener(NormalWPProductFragment f) {
		fragment = f;
	}

	@Override
	public void onToggled(Object tag, boolean lock) {
		if (lock == false) {
			fragment.productAttrEditor.setExpanded(true);
		} else {
			fragment.productAttrEditor.setExpanded(false);
		}
	}
}
