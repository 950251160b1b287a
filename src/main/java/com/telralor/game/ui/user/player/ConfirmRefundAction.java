/*
 * Confirm-dialog callback that, on confirm, posts the order number, the role and the agree choice
 * to the refund status endpoint, and RefundStatusCallback handles the reply. Role and agree are
 * fixed by the listener that opened the dialog.
 */
package com.telralor.game.ui.user.player;

import com.telralor.game.GameApp;
import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.ui.common.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

class ConfirmRefundAction implements ConfirmDialog.ConfirmCallback {
    final RefundPanel owner;
    final int role;
    final boolean agree;

    ConfirmRefundAction(RefundPanel owner, int role, boolean agree) {
        this.owner = owner;
        this.role = role;
        this.agree = agree;
    }

    @Override
    public void onConfirm() {
        String url = ApiConfig.BASE_URL + "/mall/index.php/order/update_user_agree_refund_status";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("orderno", owner.order.orderNo));
        params.add(new BasicNameValuePair("role", String.valueOf(role)));
        // agree true is sent as "2" and false as "1".
        params.add(new BasicNameValuePair("agree_refund", agree ? "2" : "1"));
        GameApp.getHttpClient(owner.fragment.getActivity()).request(url, params, true, new RefundStatusCallback(this));
    }

    /**
     * Cancelling sends nothing and leaves the buttons as they are.
     */
    @Override
    public void onCancel() {
    }
}
