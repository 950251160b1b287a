/*
 * When its panel expands, collapses the register panel so the two do not stay open together; a
 * collapse does nothing.
 */
package com.telralor.game.ui.faxian;

import com.telralor.game.ui.user.seller.sellgoods.ExpandablePanel;

class PrizeListRefreshCallback implements ExpandablePanel.ExpandablePanelListener {
	final LuckyDrawManageFrag frag;
	
	PrizeListRefreshCallback(LuckyDrawManageFrag frag) {
		this.frag = frag;
	}
	
	@Override
	public void onToggled(Object caller, boolean expanded) {
		if ( expanded ) {
			frag.registerPanel.applyExpanded(false, false);
		}
	}
}
