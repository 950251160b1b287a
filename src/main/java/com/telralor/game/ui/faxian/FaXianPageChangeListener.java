/*
 * Tracks the ViewPager selection by writing each newly selected page index into the fragment's
 * currentPage; scroll callbacks are ignored.
 */
package com.telralor.game.ui.faxian;

import android.support.v4.view.ViewPager;

class FaXianPageChangeListener implements ViewPager.OnPageChangeListener {
	final FaXianPageFragment fragment;

	FaXianPageChangeListener(FaXianPageFragment fragment) {
		this.fragment = fragment;
	}

	public void onPageScrollStateChanged(int state) {
	}

	public void onPageScrolled(int position, float mPositionOffset,
			int mPositionOffsetPixels) {
	}

	public void onPageSelected(int pos) {
		fragment.currentPage = pos;
	}
}
