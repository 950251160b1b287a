/*
 * Opens the detail of the clicked prize row. The row's tag must hold an Integer position, which
 * the adapter turns into a prize for MyPrizesView.showPrizeDetail along with the adapter's outer
 * view.
 */
package com.telralor.game.ui.user;

import android.view.View;

import com.telralor.game.logic.user.PrizeItem;

class MyPrizesItemClickListener implements View.OnClickListener {
    final MyPrizesView.MyPrizesAdapter adapter;

    MyPrizesItemClickListener(MyPrizesView.MyPrizesAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        int position = ((Integer)view.getTag()).intValue();
        PrizeItem prize = this.adapter.getPrize(position);
        MyPrizesView.showPrizeDetail(this.adapter.outer, prize);
    }
}
