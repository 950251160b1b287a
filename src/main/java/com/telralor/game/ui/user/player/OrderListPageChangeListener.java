/*
 * Keeps PlayerOrderListFgt.currentTab in step with the pager: selecting a page stores its index
 * and redraws that page, while the scroll callbacks do nothing.
 */
package com.telralor.game.ui.user.player;

import android.support.v4.view.ViewPager;

/**
 * Switches the current tab of {@link PlayerOrderListFgt} when a page is selected.
 */
class OrderListPageChangeListener implements ViewPager.OnPageChangeListener {
    final PlayerOrderListFgt fragment;

    OrderListPageChangeListener(PlayerOrderListFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int i2) {
    }

    @Override
    public void onPageSelected(int position) {
        // The index is stored first so showCurrentPage runs with currentTab already holding the
        // new page.
        fragment.currentTab = position;
        fragment.showCurrentPage();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
