/*
 * Page listener for the order list tabs. Selecting a page stores its index as currentTab and then
 * refreshes that tab, so refreshTab runs with the new index already set. Scroll callbacks are
 * ignored.
 */
package com.telralor.game.ui.user.seller;

import android.support.v4.view.ViewPager;

class OrderTabChangeListener implements ViewPager.OnPageChangeListener {

    private final SellerOrderListFgt fgt;

    public OrderTabChangeListener(SellerOrderListFgt fgt) {
        this.fgt = fgt;
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {

        this.fgt.currentTab = arg0;
        this.fgt.refreshTab();
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }
}
