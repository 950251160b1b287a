package com.telralor.game.ui.user.seller.saleensure;

import android.view.View;

class OpenVipClickListener2 implements View.OnClickListener {
    final VipItemDetailFgt fragment;

    OpenVipClickListener2(VipItemDetailFgt f) {
        fragment = f;
    }

    @Override
    public void onClick(View v) {
        fragment.buyVip();
    }
}
