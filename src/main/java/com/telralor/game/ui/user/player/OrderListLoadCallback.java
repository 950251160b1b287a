package com.telralor.game.ui.user.player;

import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.core.net.ApiConfig;

/**
 * Handles the response of the order list request.
 */
class OrderListLoadCallback implements ApiConfig.ApiCallback {
    final PlayerOrderListFgt fragment;

    OrderListLoadCallback(PlayerOrderListFgt fragment) {
        this.fragment = fragment;
    }

    /**
     * Parses the orders, updates the list and reports a parse error.
     */
    @Override
    public void onSuccess(String response) {
        // A response that arrives after the fragment is inactive is dropped.
        if (fragment.isActive() == false) {
            return;
        }
        boolean bOk = fragment.parseOrders(response);
        // The list is updated even when parsing failed, then the error is reported.
        fragment.updateListView();

        if (bOk == false) {
            ToastUtil.show(fragment.getActivity(), "数据加载错误!");
        }
    }

    /**
     * Only checks the fragment state on errors.
     */
    @Override
    public void onFailure(int code, String msg) {
        // Errors show nothing but end the loading (isActive); its result is not used.
        fragment.isActive();
    }
}
