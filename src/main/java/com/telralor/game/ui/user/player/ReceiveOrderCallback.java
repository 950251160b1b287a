/*
 * Confirm dialog callback that posts the order number to the order receive endpoint when the user
 * confirms. It holds the order, a view and the result callback directly, so unlike
 * CancelOrderCallback it needs no fragment.
 */
package com.telralor.game.ui.user.player;

import android.view.View;

import com.telralor.game.GameApp;
import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.ui.common.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Sends the receive order request once the user confirms.
 */
final class ReceiveOrderCallback implements ConfirmDialog.ConfirmCallback {
    final OrderInfo order;
    final View view;
    final ApiConfig.ApiResultCallback callback;

    ReceiveOrderCallback(OrderInfo order, View view, ApiConfig.ApiResultCallback callback) {
        this.order = order;
        this.view = view;
        this.callback = callback;
    }

    @Override
    public void onConfirm() {
        String url = ApiConfig.BASE_URL + "/mall/index.php/order/receive";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("orderno", order.orderNo));
        // The view only supplies a Context for the HTTP client; the caller's callback gets the
        // result code, and cancelling the dialog sends nothing.
        GameApp.getHttpClient(view.getContext()).request(url, params, true, callback);
    }

    @Override
    public void onCancel() {
    }
}
