/*
 * Forwards a click on the bound view to buyVip of the VIP item detail fragment it was built with.
 */
package com.telralor.game.ui.user.seller.saleensure;

import android.view.View;

class BuyVipClickListener implements View.OnClickListener {
    final VipItemDetailFgt fragment;

    BuyVipClickListener(VipItemDetailFgt f) {
        fragment = f;
    }

    @Override
    public void onClick(View v) {
        fragment.buyVip();
    }
}
