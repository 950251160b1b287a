/*
 * Called by ApplyRefundFgt after a submission from the order list; on success it shows a toast and
 * reloads with -1, while a failure shows nothing and leaves the list unchanged.
 */
package com.telralor.game.ui.user.player;

import com.telralor.game.chongnengbase.ToastUtil;

/**
 * Reports a successful refund application and reloads the order list.
 */
class OrderListApplyRefundListener implements ApplyRefundFgt.RefundListener {
    final PlayerOrderListFgt fragment;

    OrderListApplyRefundListener(PlayerOrderListFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSubmitted(boolean success) {
        if (success) {
            ToastUtil.show(fragment.getActivity(), "申请成功");
            fragment.reloadOrders(-1);
        }
    }
}
