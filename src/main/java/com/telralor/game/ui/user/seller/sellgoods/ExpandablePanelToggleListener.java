/*
 * Header click handler that flips the panel between expanded and collapsed. It ignores clicks when
 * the panel has no checkbox or the checkbox is not visible.
 */
package com.telralor.game.ui.user.seller.sellgoods;

import android.view.View;

class ExpandablePanelToggleListener implements View.OnClickListener {
    final ExpandablePanel panel;

    ExpandablePanelToggleListener(ExpandablePanel panel) { this.panel = panel; }

    @Override
	public void onClick(View v) {
		if (this.panel.checkBox == null || this.panel.checkBox.getVisibility() != View.VISIBLE) {
			return;
		}
		if (this.panel.isExpanded()) {
			this.panel.setExpanded(false);
		} else {
			this.panel.setExpanded(true);
		}
	}
}
