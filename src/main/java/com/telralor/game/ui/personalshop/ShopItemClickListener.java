/*
 * Opens a goods item from PersonalShopFragment's GoodsAdapter: the clicked view's tag holds the
 * row position, getGoodsAt maps it to the goods, and the adapter's fragment opens their detail.
 */
package com.telralor.game.ui.personalshop;

import android.view.View;

import com.telralor.game.listing.OrderTradeTypes;

class ShopItemClickListener implements View.OnClickListener {

    final PersonalShopFragment.GoodsAdapter owner;

    ShopItemClickListener(PersonalShopFragment.GoodsAdapter owner) {
        this.owner = owner;
    }

    // 商品点击事件
    public void onClick(View v) {
        Integer typedView = (Integer) v.getTag();
        OrderTradeTypes sp = owner.getGoodsAt(typedView);
        owner.fragment.openGoodsDetail(sp);
    }
}
