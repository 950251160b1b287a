package com.telralor.game.ui.user.player;

import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.core.net.ApiConfig;

/**
 * Reports the result of the cancel order request and leaves the detail page on success.
 */
class CancelOrderResponseListener implements ApiConfig.ApiResultCallback {
    final CancelOrderCallback callback;

    CancelOrderResponseListener(CancelOrderCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(int result, String errno_msg) {
        // Any result other than 1 counts as failure; the page stays open.
        if (result != 1) {
            ToastUtil.show(callback.fragment.getActivity(), "删除订单失败!");
            return;
        }

        ToastUtil.show(callback.fragment.getActivity(), "删除订单成功");
        // Any list is reloaded before going back, so it no longer shows the cancelled order.
        if (callback.fragment.listFragment != null) {
            callback.fragment.listFragment.reloadOrders(-1);
        }
        callback.fragment.getActivity().onBackPressed();
    }
}
