/*
 * On click, refreshes the page that the discount-cards pager currently shows.
 */
package com.telralor.game.ui.user;

import android.view.View;

class MyDiscountCardsPageClickListener implements View.OnClickListener {
    final MyDiscountCardsViewPageFgt fragment;

    MyDiscountCardsPageClickListener(MyDiscountCardsViewPageFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // A null entry in pages for the current index makes the click do nothing.
        if(this.fragment.pages[this.fragment.currentPage] != null) {
            this.fragment.pages[this.fragment.currentPage].refresh();
        }

    }
}
