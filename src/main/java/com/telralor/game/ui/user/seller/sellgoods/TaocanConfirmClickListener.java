/*
 * When clicked, calls onShow on the pager's current page again, reading currentPage and pages from
 * the fragment at click time.
 */
package com.telralor.game.ui.user.seller.sellgoods;

import android.view.View;

/**
 * Title bar refresh of the package pager: shows the current page again.
 */
class TaocanConfirmClickListener implements View.OnClickListener {
    final SelectEditTaocanViewPageFgt fragment;

    TaocanConfirmClickListener(SelectEditTaocanViewPageFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // A currentPage of -1 or an empty slot skips the call; currentPage must otherwise stay
        // below pages.length.
        if (fragment.currentPage >= 0 && fragment.pages[fragment.currentPage] != null) {
            fragment.pages[fragment.currentPage].onShow();
        }
    }
}
