/*
 * Callback bound to one bid. When the seller check reports the shop open, it opens the quote
 * screen for that bid.
 */
package com.telralor.game.ui.main.bid;

import com.telralor.game.listing.OrderTradeTypes;
import com.telralor.game.ui.user.seller.SellerOpenCheckUtil;

class BidTaskRefreshListener implements SellerOpenCheckUtil.SellerOpenCallback {
    final OrderTradeTypes.BidInfo bidItem;
    final BidTaskFragment fragment;

    BidTaskRefreshListener(BidTaskFragment fragment2, OrderTradeTypes.BidInfo bidInfo) {
        this.fragment = fragment2;
        this.bidItem = bidInfo;
    }

    @Override
    public void onSellerCheck(boolean isOpen) {
        // A false result does nothing, so the user stays on the bid list.
        if (isOpen) {
            BidTaskFragment.accessOpenQuote(this.fragment, this.bidItem);
        }
    }
}
