/*
 * On click, refreshes the prizes view unless its refresher is already refreshing, so a click
 * cannot start a second reload on top of a running one.
 */
package com.telralor.game.ui.user;

import android.view.View;

class MyPrizesClickListener implements View.OnClickListener {
    final MyPrizesView view;

    MyPrizesClickListener(MyPrizesView prizesView) {
        this.view = prizesView;
    }

    @Override
    public void onClick(View clicked) {
        if(!this.view.refresher.isRefreshing()) {
            this.view.refresh();
        }

    }
}
