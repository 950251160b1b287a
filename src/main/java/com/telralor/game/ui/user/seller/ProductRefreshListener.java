/*
 * Panel listener that calls owner.notifyTabs(-1) on every toggle, whether the panel expanded or
 * collapsed.
 */
package com.telralor.game.ui.user.seller;

import com.telralor.game.ui.user.seller.sellgoods.ExpandablePanel;

class ProductRefreshListener implements ExpandablePanel.ExpandablePanelListener {

	final ProductManagerFragment owner;
	
	ProductRefreshListener(ProductManagerFragment o) {
		owner = o;
	}
	
	@Override
	public void onToggled(Object panel, boolean expanded) {
		owner.notifyTabs(-1);
	}
}
