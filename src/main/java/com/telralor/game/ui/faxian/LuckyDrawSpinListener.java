/*
 * Starts a draw on click, together with the spin animation that LuckyDrawSpinCallback runs. order
 * holds the 8 cell indices highlighted in turn, and step points into it.
 */
package com.telralor.game.ui.faxian;

import android.view.View;

import com.telralor.game.util.TimerScheduler;

class LuckyDrawSpinListener implements View.OnClickListener {
	final LuckyDrawFragment fragment;
	
	int[] order;
	int step;
	
	LuckyDrawSpinListener(LuckyDrawFragment fragment) {
		this.fragment = fragment;
		this.step = 0;
		order = new int[] { 0, 1, 2, 5, 8, 7, 6, 3 };
	}

	@Override
	public void onClick(View v) {
		step = 0;
		// Only the first click creates the timer; later clicks reuse it and just reset step and
		// the 3000 ms clock.
		if (fragment.animator == null) {
			fragment.animator = new TimerScheduler(new LuckyDrawSpinCallback(this));
			fragment.animator.schedule(1, 0, 300);
		}

		fragment.startTime = System.currentTimeMillis();
		fragment.startDraw();
	}
}
