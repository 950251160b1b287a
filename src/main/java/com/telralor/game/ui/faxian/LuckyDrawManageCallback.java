package com.telralor.game.ui.faxian;

import com.telralor.game.logic.act.luckydraw.LuckyDrawListener;

/**
 * Receives a lucky draw result for LuckyDrawManageFrag: it clears the loading state and calls
 * handleDrawStart, ignoring the goodluck flag.
 */
class LuckyDrawManageCallback implements LuckyDrawListener {
	final LuckyDrawManageFrag frag;
	
	LuckyDrawManageCallback(LuckyDrawManageFrag frag) {
		this.frag = frag;
	}
	
	@Override
	public boolean isValid() {
		return frag.isActive();
	}

	@Override
	public void onResult(boolean goodluck) {
		frag.showLoading(false, false);
		frag.handleDrawStart();
	}
}
