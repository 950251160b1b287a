/*
 * Runs on every timer tick of a draw spin. Once more than 3000 ms have passed and the result is
 * ready, it refreshes the draw state instead of moving the highlight.
 */
package com.telralor.game.ui.faxian;

import com.telralor.game.util.TimerScheduler;

class LuckyDrawSpinCallback implements TimerScheduler.TimerListener {
	final LuckyDrawSpinListener listener;
	
	LuckyDrawSpinCallback(LuckyDrawSpinListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void onTick(int loop) {
		long spinDuration = System.currentTimeMillis() - listener.fragment.startTime;
		if (spinDuration > 3000 && listener.fragment.resultReady) {
			listener.fragment.refreshDrawState();
		} else {
			listener.fragment.updateGlitter(listener.fragment.prizeContainer, listener.order[listener.step]);

			// Wraps across the 8 entries of order, so step 7 goes back to 0.
			listener.step = (listener.step + 1) % 8;
		}
	}
}
