/*
 * Reacts to a lock panel toggle on NormalWPProductFragment. The lock flag sets whether the
 * sale-type helper uses insurance, when that helper exists, and the trade-time editor is expanded
 * while unlocked and collapsed while locked, so the two panels stay opposite.
 */
package com.telralor.game.ui.user.seller.sellgoods;

class NormalWPProductLockListener implements ExpandablePanel.ExpandablePanelListener {
	final NormalWPProductFragment fragment;

	NormalWPProductLockListener(NormalWPProductFragment f) {
		fragment = f;
	}

	@Override
	public void onToggled(Object tag, boolean lock) {
		if (fragment.saleTypeHelper != null) {
			fragment.saleTypeHelper.setWithInsurance(lock);
		}
		
		if (lock == false) {
			fragment.tradeTimeEditor.setExpanded(true);
		} else {
			fragment.tradeTimeEditor.setExpanded(false);
		}
	}
}
