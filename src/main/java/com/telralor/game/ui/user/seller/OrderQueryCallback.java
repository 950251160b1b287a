package com.telralor.game.ui.user.seller;

import com.telralor.game.core.net.ApiConfig.ApiCallback;

/**
 * Handles the detail query; if the detail is handled, a normal order loads its pictures next.
 */
class OrderQueryCallback implements ApiCallback {
    private final SellerOrderDetailFgt fgt;
    private final boolean refund;

    public OrderQueryCallback(SellerOrderDetailFgt fgt, boolean refund) {
        this.fgt = fgt;
        this.refund = refund;
    }

    @Override
    public void onSuccess(String content) {

        if (fgt.isActive()) {
            // When the detail is not handled, or for a refund, the loading state ends
            // instead of loading pictures.
            if (fgt.handleDetailResponse(content)) {
                if (!refund) {
                    this.fgt.loadOrderPic();
                } else {
                    fgt.showLoading(false, false);
                }
            } else {
                fgt.showLoading(false, false);
            }
        }
    }

    @Override
    public void onFailure(int errorCode, String msg) {

        // A failure only ends the loading (isActive); its result is not used.
        fgt.isActive();
    }
}
