/*
 * Opens the details of a tapped discount row: bindView stores the row position in the view tag,
 * getGoods turns it into the goods, and the adapter's fragment opens them.
 */
package com.telralor.game.ui.product_discount;

import android.view.View;

import com.telralor.game.listing.OrderTradeTypes;

class ProductItemClickListener implements View.OnClickListener {

    final DiscountProductsFragment.DiscountAdapter adapter;

    ProductItemClickListener(DiscountProductsFragment.DiscountAdapter adapter) {
        this.adapter = adapter;
    }

    // 商品点击事件
    public void onClick(View v) {
        Integer typedView = (Integer) v.getTag();
        OrderTradeTypes sp = adapter.getGoods(typedView);
        this.adapter.fragment.openGoodsDetail(sp);
    }
}
