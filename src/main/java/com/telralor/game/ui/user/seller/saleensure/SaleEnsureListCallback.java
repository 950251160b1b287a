/*
 * Feeds the purchased-guarantee list response into UserHaveBuySaleEnsureFgt.parseSaleEnsureList
 * while the fragment is active.
 */
package com.telralor.game.ui.user.seller.saleensure;

import com.telralor.game.core.net.ApiConfig;

// 获取销售保障购买列表
class SaleEnsureListCallback implements ApiConfig.ApiCallback {
    final UserHaveBuySaleEnsureFgt fragment;

    SaleEnsureListCallback(UserHaveBuySaleEnsureFgt fgt) {
        fragment = fgt;
    }

    @Override
    public void onSuccess(String body) {
        if (fragment.isActive()) {
            fragment.parseSaleEnsureList(body);
        }
    }

    /**
     * On failure nothing is parsed, so neither the list nor its empty view is set up.
     */
    @Override
    public void onFailure(int statusCode, String error_msg) {
        fragment.isActive();
    }
}
