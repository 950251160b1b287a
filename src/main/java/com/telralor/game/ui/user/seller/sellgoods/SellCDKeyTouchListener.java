package com.telralor.game.ui.user.seller.sellgoods;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch handler for the CDKey list area.
 */
class SellCDKeyTouchListener implements View.OnTouchListener {
    final SellCDKeyProductFragment fragment;

    SellCDKeyTouchListener(SellCDKeyProductFragment fragment) { this.fragment = fragment; }

    @Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean ret = true;
		// let the list scroll itself once it holds more than four entries
		if (this.fragment.cdkeyList.getCount() > 4) {
			this.fragment.cdkeyList.requestDisallowInterceptTouchEvent(true);
			ret = false;			
		}
		return ret;
	}
}
