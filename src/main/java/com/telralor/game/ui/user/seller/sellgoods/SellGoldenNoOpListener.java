/*
 * Panel toggle listener whose onToggled ignores both the tag and the checked state it receives.
 */
package com.telralor.game.ui.user.seller.sellgoods;

class SellGoldenNoOpListener implements ExpandablePanel.ExpandablePanelListener {
    final SellGoldenProductFragment fragment;

    SellGoldenNoOpListener(SellGoldenProductFragment fragment) { this.fragment = fragment; }

    @Override
	public void onToggled(Object tag, boolean checked) {}
}
