/*
 * Click handler that passes the list given at construction, together with the clicked view, to
 * SellerOrderDetailFgt.showMoreMenu.
 */
package com.telralor.game.ui.user.seller;

import android.view.View;

import java.util.List;

class ActionClickListener implements View.OnClickListener {

    private final SellerOrderDetailFgt fgt;
    private final List list;

    public ActionClickListener(SellerOrderDetailFgt fgt, List list) {
        this.fgt = fgt;
        this.list = list;
    }

    @Override
    public void onClick(View view) {

        fgt.showMoreMenu(list, view);
    }
}
