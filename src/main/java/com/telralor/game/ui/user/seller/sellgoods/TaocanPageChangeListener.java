/*
 * Keeps the pager's pages informed of their visibility: on each selection it calls onHide on the
 * page recorded as current, then passes the new position to the fragment's selectPage.
 */
package com.telralor.game.ui.user.seller.sellgoods;

import android.support.v4.view.ViewPager;

/**
 * Hides the page being left and shows the chosen one.
 */
class TaocanPageChangeListener implements ViewPager.OnPageChangeListener {
    final SelectEditTaocanViewPageFgt fragment;

    TaocanPageChangeListener(SelectEditTaocanViewPageFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // A negative currentPage means nothing has been selected yet, and a null slot has nothing
        // to hide; either way onHide is skipped.
        if (fragment.currentPage >= 0 && fragment.pages[fragment.currentPage] != null) {
            fragment.pages[fragment.currentPage].onHide();
        }
        fragment.selectPage(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
