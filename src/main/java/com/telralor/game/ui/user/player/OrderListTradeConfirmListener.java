/*
 * Runs after a trade confirmation request from the order list; only result 1 shows a toast,
 * reloads the orders and redraws the current page, so any other code gives no feedback at all.
 */
package com.telralor.game.ui.user.player;

import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.core.net.ApiConfig;

/**
 * Reports a successful trade confirmation and reloads the order list.
 */
class OrderListTradeConfirmListener implements ApiConfig.ApiResultCallback {
    final PlayerOrderListFgt fragment;

    OrderListTradeConfirmListener(PlayerOrderListFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(int result, String errno_msg) {
        if (result == 1) {
            String msg = result != 1 ? "确认交易失败" : "确认交易成功";
            ToastUtil.show(fragment.getActivity(), msg);
            fragment.reloadOrders(-1);
            fragment.showCurrentPage();
        }
    }
}
