/*
 * An ExpandablePanel listener for NormalWPProductFragment whose onToggled takes no action,
 * whatever tag or lock state it receives.
 */
package com.telralor.game.ui.user.seller.sellgoods;

class NormalWPProductEmptyListener implements ExpandablePanel.ExpandablePanelListener {
	final NormalWPProductFragment fragment;

	NormalWPProductEmptyListener(NormalWPProductFragment f) {
		fragment = f;
	}

	@Override
	public void onToggled(Object tag, boolean lock) {
	}
}
