/*
 * Click handler that only shows a toast saying sale guarantees are paused; it opens no page and
 * sends no request.
 */
package com.telralor.game.ui.user.seller.saleensure;

import android.view.View;

import com.telralor.game.chongnengbase.ToastUtil;

// 停售
class SaleEnsureStopListener implements View.OnClickListener {
    final BuySaleEnsureDetailFgt fragment;

    SaleEnsureStopListener(BuySaleEnsureDetailFgt vipfgt) {
        fragment = vipfgt;
    }

    @Override
    public void onClick(View v) {
        ToastUtil.show(fragment.getActivity(), "销售额保障，暂停售卖!");
    }
}
