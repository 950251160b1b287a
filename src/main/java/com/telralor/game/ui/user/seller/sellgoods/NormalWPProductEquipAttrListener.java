/*
 * When the equip-attribute editor reports a completed submit, tells NormalWPProductFragment to
 * refresh its attribute hint.
 */
package com.telralor.game.ui.user.seller.sellgoods;

class NormalWPProductEquipAttrListener implements EquipAttrEditFragment.SubmitListener {
	final NormalWPProductFragment fragment;

	NormalWPProductEquipAttrListener(NormalWPProductFragment f) {
		fragment = f;
	}
	
	@Override
	public void onComplete() {
		this.fragment.refreshAttrHint();
	}
}
