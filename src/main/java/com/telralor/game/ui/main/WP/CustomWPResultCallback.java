/*
 * Carries a detail fetch result back to CustomWPMatchResultFragment: isActive reports the
 * fragment's state to the pager, and onDetail passes the captured item, outcome and message to
 * proceedWithSelection.
 */
package com.telralor.game.ui.main.WP;

import com.telralor.game.listing.OrderTradeTypes;
import com.telralor.game.order.list.ProductMatchList;

class CustomWPResultCallback implements ProductMatchList.DetailCallback {
    final OrderTradeTypes.MatchItem detail;
    final CustomWPMatchResultFragment fragment;

    CustomWPResultCallback(CustomWPMatchResultFragment fragment, OrderTradeTypes.MatchItem tradeDetail) {
        this.fragment = fragment;
        this.detail = tradeDetail;
    }

    @Override
    public boolean isActive() {
        return this.fragment.isActive();
    }

    @Override
    public void onDetail(Object result, boolean ok, String msg) {
        this.fragment.proceedWithSelection(this.detail, ok, msg);
    }
}
