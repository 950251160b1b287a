/*
 * Does the same for the credit panel: on expand, it collapses the credit panel, and a collapse is
 * ignored.
 */
package com.telralor.game.ui.faxian;

import com.telralor.game.ui.user.seller.sellgoods.ExpandablePanel;

class PrizeRefreshCallback implements ExpandablePanel.ExpandablePanelListener {
	final LuckyDrawManageFrag frag;
	
	PrizeRefreshCallback(LuckyDrawManageFrag frag) {
		this.frag = frag;
	}
	
	@Override
	public void onToggled(Object caller, boolean expanded) {
		if ( expanded ) {
			frag.creditPanel.applyExpanded(false, false);
		}
	}
}
