/*
 * Confirm-dialog callback that posts the fragment's order number to the order deliver endpoint
 * under ApiConfig.BASE_URL when confirmed, and routes the reply to DeliverResultCallback;
 * cancelling does nothing.
 */
package com.telralor.game.ui.user.seller;

import com.telralor.game.GameApp;
import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.ui.common.ConfirmDialog;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

class DeliverOrderAction implements ConfirmDialog.ConfirmCallback {

    /**
     * Package-visible so DeliverResultCallback can reach the fragment when the reply arrives.
     */
    final SellerOrderDetailFgt fgt;

    public DeliverOrderAction(SellerOrderDetailFgt fgt) {
        this.fgt = fgt;
    }

    @Override
    public void onConfirm() {

        String host = ApiConfig.BASE_URL;
        final String url = String.format("%s/mall/index.php/order/deliver",
                host);
        // The only form field is orderno, read from the fragment's current order at the moment of
        // confirming.
        List<NameValuePair> params = new java.util.ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("orderno", fgt.order.orderNo));
        GameApp.getHttpClient(fgt.getActivity()).post(url, params, true, new DeliverResultCallback(this));
    }

    @Override
    public void onCancel() {
    }
}
