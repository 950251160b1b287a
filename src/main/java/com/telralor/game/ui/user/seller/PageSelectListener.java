/*
 * Page listener that records the selected page index as the fragment's pageType, which
 * OrderLoadCallback later passes to onRefresh; selecting a page reloads nothing here.
 */
package com.telralor.game.ui.user.seller;

import android.support.v4.view.ViewPager;

class PageSelectListener implements ViewPager.OnPageChangeListener {

	private final SellerDDFragment fragment;

	public PageSelectListener(SellerDDFragment fragment) {

		this.fragment = fragment;
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {

		fragment.pageType = arg0;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}
}
