/*
 * Passes each newly selected page index of the prizes pager to the fragment's static selectPage.
 * Scroll progress and scroll-state changes are ignored.
 */
package com.telralor.game.ui.user;

import android.support.v4.view.ViewPager;

class MyPrizesPageChangeListener implements ViewPager.OnPageChangeListener {
    final MyPrizesViewPageFgt fragment;

    MyPrizesPageChangeListener(MyPrizesViewPageFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        MyPrizesViewPageFgt.selectPage(this.fragment, position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
