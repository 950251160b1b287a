/*
 * Passes ShopManager's shop results back to RecommendShopFragment. It reports the fragment's
 * loading state when asked and, on completion, hides the loading state before showShops fills the
 * grid.
 */
package com.telralor.game.ui.personalshop;

import java.util.ArrayList;

import com.telralor.game.data.shop.SellerInfo;
import com.telralor.game.data.shop.ShopManager;

class ShopDataCallback implements ShopManager.DataCallback {

    final RecommendShopFragment owner;

    ShopDataCallback(RecommendShopFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean isLoading() {
        return owner.isLoading();
    }

    @Override
    public void onDataLoaded(boolean success, ArrayList<SellerInfo> shops) {
        owner.showLoading(false, false);
        owner.showShops(success, shops);
    }
}
