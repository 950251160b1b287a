/*
 * Confirm-dialog callback for answering a subcontracted order. On confirm it posts the order
 * number and an accept code to the studio accept endpoint under ApiConfig.BASE_URL. The reply goes
 * to SubcontractAcceptCallback, and cancelling does nothing.
 */
package com.telralor.game.ui.user.seller;

import com.telralor.game.GameApp;
import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.ui.common.ConfirmDialog;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

class SubcontractAcceptAction implements ConfirmDialog.ConfirmCallback {
    /**
     * Package-visible so SubcontractAcceptCallback can reach the fragment when the reply arrives.
     */
    final SellerOrderDetailFgt fgt;
    /**
     * The default true is always replaced by the constructor argument.
     */
    boolean mIsAccept = true;

    public SubcontractAcceptAction(SellerOrderDetailFgt fgt, boolean isAccept) {
        this.fgt = fgt;
        mIsAccept = isAccept;
    }

    @Override
    public void onConfirm() {

        String host = ApiConfig.BASE_URL;
        final String url = String.format("%s/mall/index.php/studioMage/accept_subcontract_order",
                host);
        List<NameValuePair> params = new java.util.ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("orderno", fgt.order.orderNo));
        // true sends accept=2 and false sends accept=3; apart from this the request carries only
        // orderno.
        if (mIsAccept) {
            params.add(new BasicNameValuePair("accept", "2"));
        } else {
            params.add(new BasicNameValuePair("accept", "3"));
        }
        GameApp.getHttpClient(fgt.getActivity()).post(url, params, true, new SubcontractAcceptCallback(this));
    }

    @Override
    public void onCancel() {
    }
}
