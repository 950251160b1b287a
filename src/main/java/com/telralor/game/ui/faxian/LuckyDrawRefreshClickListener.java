/*
 * Starts a new draw on LuckyDrawFragment, without resetting the spin step or clock as
 * LuckyDrawSpinListener does.
 */
package com.telralor.game.ui.faxian;

import android.view.View;

class LuckyDrawRefreshClickListener implements View.OnClickListener {
	final LuckyDrawFragment fragment;

	LuckyDrawRefreshClickListener(LuckyDrawFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.startDraw();
	}
}
