/*
 * Routes clicks in the bid list to the owning fragment. The clicked view's tag must hold the bid,
 * and the fragment's current tab together with the view id decides which screen opens.
 */
package com.telralor.game.ui.main.bid;

import android.view.View;

import com.telralor.game.listing.OrderTradeTypes;
import com.telralor.game.wow.R;

class BidTaskClickListener implements View.OnClickListener {
    final BidTaskFragment.BidListAdapter owner;

    BidTaskClickListener(BidTaskFragment.BidListAdapter bidListAdapter) {
        this.owner = bidListAdapter;
    }

    @Override
    public void onClick(View v) {
        OrderTradeTypes.BidInfo bidItem = (OrderTradeTypes.BidInfo) v.getTag();
        // On tab 0, the result button opens the quote details and any other tagged view opens the
        // bid editor. Every other tab opens seller confirmation.
        if (this.owner.fragment.currentTab == 0) {
            if (v.getId() == R.id.view_mybid_result_btn) {
                BidTaskFragment.accessOpenQuotesDetail(this.owner.fragment, bidItem);
            } else {
                BidTaskFragment.accessEditBid(this.owner.fragment, bidItem);
            }
        } else {
            BidTaskFragment.accessOpenSellerConfirm(this.owner.fragment, bidItem);
        }
    }
}
