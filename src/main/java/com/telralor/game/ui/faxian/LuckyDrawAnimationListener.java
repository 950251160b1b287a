/*
 * Passes an image-load result from a PlatformActPanel on to LuckyDrawFragment.onDrawResult
 * unchanged.
 */
package com.telralor.game.ui.faxian;

import android.view.View;

class LuckyDrawAnimationListener implements PlatformActPanel.ImageLoadCallback {
	final LuckyDrawFragment fragment;
	
	LuckyDrawAnimationListener(LuckyDrawFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
   	public void onImageLoaded(View view, boolean ok) {
		fragment.onDrawResult(view, ok);
	}
}
