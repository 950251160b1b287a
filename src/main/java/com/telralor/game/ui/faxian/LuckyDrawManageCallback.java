package com.telralor.game.ui.faxian;

import com.telralor.game.data.reward.draw.LuckyDrawListener;

class LuckyDrawManageCallback implements LuckyDrawListener {
	final LuckyDrawManageFrag frag;
	
	LuckyDrawManageCallback(LuckyDrawManageFrag frag) {
		this.frag = frag;
	}
	
	@Override
	public boolean isAlive() {
		return frag.isAlive();
	}

	@Override
	public void onDrawn(boolean goodluck) {
		frag.setLoading(false, false);
		frag.updateDrawState();
	}
}
