/*
 * Saves each newly selected pager position in the owner's pendingPage, which ProductLoadCallback
 * later passes to setupPager; scroll events are ignored.
 */
package com.telralor.game.ui.user.seller;

import android.support.v4.view.ViewPager;

/*
 * 记录当前选中的页面。
 */
class ProductPageChangeListener implements
		ViewPager.OnPageChangeListener {

	final ProductManagerFragment owner;
	
	ProductPageChangeListener(ProductManagerFragment o) {
		owner = o;
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		owner.pendingPage = position;
	}
}
