/*
 * Sends a cancel request for the order shown by a PlayerOrderDetailFgt when the user confirms a
 * ConfirmDialog, posting the order number and passing itself on so the response handler can reach
 * the same fragment.
 */
package com.telralor.game.ui.user.player;

import com.telralor.game.GameApp;
import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.ui.common.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Sends the cancel order request once the user confirms.
 */
class CancelOrderCallback implements ConfirmDialog.ConfirmCallback {
    final PlayerOrderDetailFgt fragment;

    CancelOrderCallback(PlayerOrderDetailFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConfirm() {
        String url = ApiConfig.BASE_URL + "/mall/index.php/order/cancel_order";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("orderno", fragment.order.orderNo));
        // The response listener gets this callback, not the fragment, and reaches the fragment
        // through its fragment field.
        GameApp.getHttpClient(fragment.getActivity()).request(url, params, true, new CancelOrderResponseListener(this));
    }

    @Override
    public void onCancel() {
    }
}
