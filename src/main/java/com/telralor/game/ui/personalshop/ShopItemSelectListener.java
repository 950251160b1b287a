/*
 * Turns a tap on RecommendShopFragment's grid into opening that shop. It looks up the position in
 * the GoodsAdapter, casts back the SellerInfo that showShops attached with setSeller, and gives it
 * to openPersonalShop.
 */
package com.telralor.game.ui.personalshop;

import android.view.View;
import android.widget.AdapterView;

import com.telralor.game.data.shop.SellerInfo;
import com.telralor.game.ui.adapter.GoodsAdapter;

/**
 * RecommendShopFragment 界面中点击某一个商铺
 */
class ShopItemSelectListener implements AdapterView.OnItemClickListener {

    final RecommendShopFragment owner;
    final GoodsAdapter adapter;

    ShopItemSelectListener(RecommendShopFragment owner, GoodsAdapter adapter) {
        this.owner = owner;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 商铺点击事件
        GoodsAdapter.AccountInfo accInfo = adapter.getAccountInfo(position);

        SellerInfo shop = (SellerInfo)accInfo.getSeller();
        this.owner.openPersonalShop(shop);
    }
}
