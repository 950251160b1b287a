/*
 * Sets entrustPanel to the opposite of the toggled panel's state. Unchecking the toggled panel
 * expands entrustPanel, and checking it collapses entrustPanel.
 */
package com.telralor.game.ui.user.seller.sellgoods;

class SellGoldenCheckListener implements ExpandablePanel.ExpandablePanelListener {
    final SellGoldenProductFragment fragment;

    SellGoldenCheckListener(SellGoldenProductFragment fragment) { this.fragment = fragment; }

    @Override
	public void onToggled(Object tag, boolean checked) {
		if (checked == false) {
			this.fragment.entrustPanel.setExpanded(true);
		} else {
			this.fragment.entrustPanel.setExpanded(false);
		}
	}
}
