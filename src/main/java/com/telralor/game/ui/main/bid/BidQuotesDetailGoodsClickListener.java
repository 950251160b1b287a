/*
 * Handles the select button on a quote row. The button's tag holds that quote's BidInfo, set in
 * fillQuoteRow, which is used to open GoodsDetailFragment over the detail fragment with the detail
 * fragment as its source.
 */
package com.telralor.game.ui.main.bid;

import android.view.View;

import com.telralor.game.listing.OrderTradeTypes.BidInfo;
import com.telralor.game.ui.main.GoodsDetailFragment;
import com.telralor.game.util.FragmentNavigator;

class BidQuotesDetailGoodsClickListener implements View.OnClickListener {

    final BidQuotesDetailFragment fragment;

    BidQuotesDetailGoodsClickListener(BidQuotesDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        BidInfo tem = (BidInfo)v.getTag();
        // Marks the parent task fragment's current tab unloaded before navigating, so that list is
        // fetched again later.
        this.fragment.taskFragment.clearCurrentLoaded(true);

        GoodsDetailFragment goodsDetail = new GoodsDetailFragment();
        goodsDetail.setGoods(tem, null);
        goodsDetail.setSourceFragment(this.fragment);
        FragmentNavigator.addFragment(this.fragment, goodsDetail, FragmentNavigator.ANIM_NONE, false);
    }
}
