/*
 * Passes each toggle state to saleTypeHelper.setWithInsurance when the helper exists. It then sets
 * acceptTimePanel to the opposite state: unchecked expands it, and checked collapses it.
 */
package com.telralor.game.ui.user.seller.sellgoods;

class SellGoldenSwitchListener implements ExpandablePanel.ExpandablePanelListener {
    final SellGoldenProductFragment fragment;

    SellGoldenSwitchListener(SellGoldenProductFragment fragment) { this.fragment = fragment; }

    @Override
	public void onToggled(Object tag, boolean checked) {
		if (this.fragment.saleTypeHelper != null) {
			this.fragment.saleTypeHelper.setWithInsurance(checked);
		}
		if (checked == false) {
			this.fragment.acceptTimePanel.setExpanded(true);
		} else {
			this.fragment.acceptTimePanel.setExpanded(false);
		}
	}
}
